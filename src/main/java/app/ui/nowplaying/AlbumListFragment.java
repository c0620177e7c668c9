/*
 * Lists albums in a ListView under a count header: either the albums found for the artist passed
 * as "artistEntry", or the top-100 albums for the configured country code when no artist is given.
 * loadPage starts one asynchronous request, guarded by the loading flag; its callback hands the
 * items to onLoadSuccess, refreshes the header and sets lastPage. The header starts hidden and
 * shows the album total once the adapter has items. Tapping a row opens AlbumTrackListFragment for
 * that album, and the header's toggle passes the artist up to ArtistTabFragment.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.BackPressFragment;
import orion.app.ui.common.ObjectListFragment;
import orion.app.ui.main.ArtistTabFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.itunes.ITunesService;
import orion.lib.services.itunes.ITunesServiceCallback;
import orion.lib.services.itunes.task.ITunesTop100AlbumsTask;

public class AlbumListFragment extends ObjectListFragment<AlbumEntry> {

    /**
     * Null when no "artistEntry" argument was given; that selects the top-albums request in
     * loadPage and the generic title.
     */
    private ArtistEntry artist;

    protected View albumHeaderView;
    protected TextView headerTitle;
    protected ImageView toggleView;

    public AlbumListFragment() {
        super();
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean shouldAppendPage() {
        return false;
    }

    @Override
    protected int getHeaderLayout() {
        // setupSearchHeader looks up the title, play, shuffle and toggle views in whichever of the
        // two layouts this picks.
        return AppSettings.getInstance().useEmptyHeaderLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected void setupSearchHeader() {
        int layoutId = getHeaderLayout();
        // The header is added as non-selectable, after the base's spacer, so data rows start at
        // ListView position 2 and onItemClick subtracts the header count. It stays GONE until updateHeader finds items.
        albumHeaderView = inflater.inflate(layoutId, null, false);
        listView.addHeaderView(albumHeaderView, null, false);
        listView.setHeaderDividersEnabled(false);

        albumHeaderView.setVisibility(View.GONE);
        headerTitle = (TextView) albumHeaderView.findViewById(R.id.ListItem_Title);

        ImageView playButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_PlayImageView);
        // Play and shuffle are hidden; only the title and the toggle are used by this fragment.
        playButton.setVisibility(View.GONE);

        ImageView shuffleButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ShuffleImageView);
        shuffleButton.setVisibility(View.GONE);

        toggleView = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ToggleImageView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Created on the first call only, so later calls return the same adapter with its items.
        if (listAdapter == null) {
            listAdapter = new AlbumListAdapter(context);
        }

        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onActivityCreated so loadPage and getDefaultTitle already see the
            // artist if the base class calls them from there.
            artist = getArguments().getParcelable("artistEntry");
        }

        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (toggleView != null) {
                // The icon is only applied when setupSearchHeader has created the toggle view.
                TabIconUtils.applyTabIcon(getActivity(), toggleView, R.drawable.ic_22_view_grid1);
            }

            // Finally, update header view
            updateHeader();
        }
    }

    @Override
    protected void loadPage(int page) {
        // A call while a request is in flight returns at once; the page argument is not used.
        if (loading) return;
        loading = true;

        if (artist != null) {
            // The artist's name is the query, and the AlbumEntry items returned fill the list.
            ITunesService.singleton.searchArtistsForName(artist.name, new ITunesServiceCallback<AlbumEntry>() {
                @Override
                public void loadedItems(List<AlbumEntry> items) {
                    onLoadSuccess(items);

                    updateHeader();

                    // lastPage is set only on success; on failure onLoadError runs and lastPage
                    // keeps its old value.
                    lastPage = true;
                }

                @Override
                public void onFailed(Throwable error) {
                    onLoadError(error);
                }
            });
        } else {
            String countryCode = AppSettings.getInstance().getCountryCode();
            // The task runs through TaskExecutor with no parameters, and its callback reads the
            // albums from result.getResult().
            TaskExecutor.executeTask(new ITunesTop100AlbumsTask(countryCode, new SimpleCallback<ITunesTop100AlbumsTask>() {
                @Override
                public void onResult(ITunesTop100AlbumsTask result) {
                    List<AlbumEntry> entries = result.getResult();
                    onLoadSuccess(entries);

                    updateHeader();

                    lastPage = true;
                }
            }), new Void[0]);
        }
    }

    @Override
    protected ApiRequest createLoader() {
        // No loader is returned; the data comes from loadPage.
        return null;
    }

    @Override
    protected String getDefaultTitle() {
        // Artist name when browsing one artist, otherwise the generic albums string.
        return artist != null ? artist.name : getResources().getString(R.string.MainTabFragment_Albums);
    }

    @Override
    protected String getObjectType() {
        return "Album";
    }

    /**
     * Shows the header with the plural album total when the adapter has items and hides it
     * otherwise; for 12 albums, 12 is both quantity and format argument. It returns early when the
     * fragment is not added or the header was never inflated, so a late callback changes nothing.
     */
    protected void updateHeader() {
        // update header view
        if (!isAdded() || albumHeaderView == null) return;

        if (listAdapter != null) {
            int badgeItemCount = listAdapter.getCount();
            if (badgeItemCount > 0) {
                albumHeaderView.setVisibility(View.VISIBLE);

                String headerString = getResources().getQuantityString(
                        R.plurals.AlbumFragment_TotalAlbum, badgeItemCount, badgeItemCount);
                headerTitle.setText(headerString);
            } else {
                albumHeaderView.setVisibility(View.GONE);
            }
        } else {
            albumHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the current artist to ArtistTabFragment.toggleAlbumView. It looks one level further
     * up when hosted in AlbumListHostFragment or any BackPressFragment. Other parents do nothing.
     * artist is null on the top-albums path.
     */
    protected void onToggleClicked() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            Fragment grandParent;
            if ((parent instanceof AlbumListHostFragment)
                    || (parent instanceof BackPressFragment)) {
                grandParent = parent.getParentFragment();

                // instanceof is false for null, so a host with no parent of its own does nothing.
                if (grandParent instanceof ArtistTabFragment) {
                    ((ArtistTabFragment) grandParent).toggleAlbumView(artist);
                }
            } else if (parent instanceof ArtistTabFragment) {
                ((ArtistTabFragment) parent).toggleAlbumView(artist);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and 1 are the headers (the base's spacer and the title header), so position 4
        // opens album 2. Positions at or past the adapter count are ignored.
        if (position >= listView.getHeaderViewsCount()) {
            int fixedPosition = position - listView.getHeaderViewsCount();
            if (fixedPosition < listAdapter.getCount()) {
                AlbumEntry album = (AlbumEntry) getItemAt(fixedPosition);
                // newInstance stores the album in the new fragment's arguments.
                showFragment(AlbumTrackListFragment.newInstance(album));
            }
        }
    }

}
