/*
 * Shows a list of albums under a header row that reports how many albums are loaded. With an
 * "artistEntry" argument it fetches albums through a search on the artist's name; without one it
 * runs a top-100 albums task for the configured country. Each successful load passes the list to
 * onLoadSuccess and then runs updateHeaderCount, which shows the header only while the adapter
 * holds at least one item. The toggle button in the header asks an enclosing ArtistTabFragment,
 * one or two fragment levels up, to switch the album view, and picking an album opens its track
 * list.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.BackPressFragment;
import orion.app.ui.main.ArtistTabFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.itunes.ITunesService;
import orion.lib.services.itunes.ITunesServiceCallback;
import orion.lib.services.itunes.task.ITunesTop100AlbumsTask;

/**
 * Album list view with a header showing the album count
 */

public class AlbumHeaderFragment extends BaseAlbumListFragment {
    /**
     * Header views are looked up in setupSearchHeader and stay null until it runs, so
     * updateHeaderCount checks headerView before using them.
     */
    protected TextView titleText;
    protected ImageView toggleImage;
    protected View headerView;
    /**
     * Null means the top-100 list is shown; it is also what onToggleClicked hands to the artist
     * tab.
     */
    protected ArtistEntry artistEntry;

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // Picks between two header layouts by a config flag; setupSearchHeader expects both to
        // contain the title, play, shuffle and toggle views it looks up.
        return AppConfig2.getInstance().isMusyLayout2() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getDefaultTitle() {
        // Uses the artist's name as the screen title when an artist was passed, otherwise the base
        // class default.
        return artistEntry != null ? artistEntry.name : super.getDefaultTitle();
    }

    @Override
    protected void setupSearchHeader() {
        final int headerLayout = getHeaderLayout();
        // Inflated without a parent because the list view owns header views once addHeaderView is
        // called.
        headerView = inflater.inflate(headerLayout, null, false);
        // The header is added as not selectable, so taps on the row itself do not reach the list's
        // item click handling.
        listView.addHeaderView(headerView, null, false);
        // Starts hidden; updateHeaderCount reveals it once the count is known to be above zero.
        headerView.setVisibility(View.GONE);

        titleText = headerView.findViewById(R.id.ListItem_Title);
        final ImageView playImage = headerView.findViewById(R.id.ListItem_PlayImageView);
        // Play and shuffle controls in the shared header layout are hidden here, leaving the title
        // and the toggle visible.
        playImage.setVisibility(View.GONE);
        final ImageView shuffleImage = headerView.findViewById(R.id.ListItem_ShuffleImageView);
        shuffleImage.setVisibility(View.GONE);
        toggleImage = headerView.findViewById(R.id.ListItem_ToggleImageView);

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToggleClicked();
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_albums);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter on later calls so items already loaded survive a repeated
        // setup.
        if (listAdapter != null) {
            return listAdapter;
        }
        this.listAdapter = new DefaultMusicVideoAdapter(getActivity());
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // artistEntry is read before the super call, so getDefaultTitle and loadPage already see it
        // if the base setup calls them. Without an "artistEntry" argument, the top-100 albums for
        // the configured country are loaded instead.
        if (getArguments() != null) {
            artistEntry = getArguments().getParcelable("artistEntry");
        }

        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (toggleImage != null) {
                // The toggle icon is styled only when the header was built and the fragment is
                // attached to an activity.
                TabIconUtils.applyTabIcon(getActivity(), toggleImage, R.drawable.ic_22_view_master1);
            }

            // Covers the case where the adapter already holds items when the fragment is set up,
            // so the header appears without waiting for a new load.
            updateHeaderCount();
        }
    }

    @Override
    protected void loadPage(int offset) {
        // No call starts a request while one is running, and the offset is not used: the whole
        // list comes from one request.
        if (!loading) {
            loading = true;
            if (artistEntry != null) {
                // The whole album list comes from one search by artist name; success and failure
                // are reported through this callback.
                ITunesService.singleton.searchArtistsForName(artistEntry.name, new ITunesServiceCallback<AlbumEntry>() {
                    @Override
                    public void loadedItems(List<AlbumEntry> list) {
                        onLoadSuccess(list);
                        // updateHeaderCount reads listAdapter.getCount(), so it runs after
                        // onLoadSuccess has handled the list.
                        updateHeaderCount();

                        // loaded is set only on success; onFailed passes the error on and leaves
                        // loaded unchanged.
                        loaded = true;
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        onLoadError(ex);
                    }
                });
            } else {
                String countryCode = AppConfig2.getInstance().getCountryCode();
                // The task gets no arguments, hence the empty Void array; only a result callback
                // is supplied.
                TaskExecutor.executeTask(new ITunesTop100AlbumsTask(countryCode, new SimpleCallback<ITunesTop100AlbumsTask>() {
                    @Override
                    public void onResult(ITunesTop100AlbumsTask task) {
                        List<AlbumEntry> result = task.getResult();
                        onLoadSuccess(result);
                        updateHeaderCount();

                        loaded = true;
                    }
                }), new Void[0]);
            }
        }
    }

    protected void updateHeaderCount() {
        // getResources throws once the fragment is detached, and results may arrive after that, so
        // the update is skipped unless the fragment is added.
        if (isAdded() && headerView != null) {
            if (listAdapter != null) {
                final int albumCount = listAdapter.getCount();
                if (albumCount > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    // With 12 albums the plural form for 12 is chosen and 12 is also passed as the
                    // format argument, e.g. a text reading 12 albums.
                    titleText.setText(getResources().getQuantityString(R.plurals.AlbumFragment_TotalAlbum, albumCount, albumCount));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    protected void onToggleClicked() {
        // The fragment may sit directly in an ArtistTabFragment or inside an AlbumListHostFragment
        // or BackPressFragment placed in one; any other parent ignores the click.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof AlbumListHostFragment || parentFragment instanceof BackPressFragment) {
                // get parent's parent Fragment.
                parentFragment = parentFragment.getParentFragment();
                if (parentFragment instanceof ArtistTabFragment) {
                    ((ArtistTabFragment) parentFragment).toggleAlbumView(artistEntry);
                }
            } else if (parentFragment instanceof ArtistTabFragment) {
                ((ArtistTabFragment) parentFragment).toggleAlbumView(artistEntry);
            }
        }

    }

    @Override
    protected void onAlbumSelected(AlbumEntry albumEntry) {
        // Opens the track list of the selected album through the base class's showFragment.
        AlbumTrackListFragment fragment = AlbumTrackListFragment.newInstance(albumEntry);
        showFragment(fragment);
    }

}
