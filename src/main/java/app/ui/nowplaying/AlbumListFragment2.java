/*
 * Shows the device's albums as a list topped by a header with the album count, a layout toggle,
 * play-all and shuffle buttons. loadPage asks MediaLoader for the albums through loadCallback,
 * which hands the result to onLoadSuccess and then calls updateHeader to show or hide the header.
 * Tapping an album opens its detail screen and records a view. The more button opens an action
 * menu whose confirmed delete removes the album from storage and the list, refreshes the header,
 * reloads, and posts a RefreshEvent. The toggle button walks up the parent fragments to reach the
 * one that switches between grid and list album views.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.app.ui.main.MusicTabFragment;
import orion.lib.services.album.AlbumEntry;

public class AlbumListFragment2 extends BaseAlbumListFragment implements ListHeaderAdapter.ItemClickListener {

    /**
     * Built in setupSearchHeader and stays null until then, which is why updateHeader checks it
     * before use.
     */
    protected View headerView;
    protected TextView titleView;
    protected ImageView toggleButton;
    protected ImageView playButton;
    protected ImageView shuffleButton;

    /**
     * loadPage fetches every album in one call, so any success sets lastPage. An error leaves
     * lastPage unchanged.
     */
    protected DataCallback<BaseEntry> loadCallback = new DataCallback<BaseEntry>() {
        @Override
        public void onSuccess(List data) {
            onLoadSuccess(data);
            updateHeader();
            lastPage = true;
        }

        @Override
        public void onError(Exception ex) {
            onLoadError(ex);
            updateHeader();
        }
    };
    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // Either layout must contain all four ids looked up in setupSearchHeader, because the
        // click listeners are set on those views without null checks.
        return AppSettings.getInstance().isAlternateLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_albums);
    }
    @Override
    protected void setupSearchHeader() {
        int layout = getHeaderLayout();
        headerView = inflater.inflate(layout, null, false);

        // Passing false for isSelectable keeps taps on the header from being delivered as list
        // item clicks.
        listView.addHeaderView(headerView, null, false);
        headerView.setVisibility(View.GONE); // default is gone

        titleView = (TextView) headerView.findViewById(R.id.ListItem_Title);
        toggleButton = (ImageView) headerView.findViewById(R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView.findViewById(R.id.ListItem_ShuffleImageView);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleParentView();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAllAlbums(false);
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAllAlbums(true);
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Albums);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Built once. This fragment receives the adapter's item clicks through onItemMoreClick.
        if (listAdapter == null) {
            listAdapter = new AlbumAdapter(getActivity());
            ((AlbumAdapter) listAdapter).itemClickListener = this;
        }
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each button may be null if setupSearchHeader has not run, so each is checked before its icon
        // is applied.
        if (getActivity() != null) {
            if (toggleButton != null) {
                TabIconUtils.applyTabIcon(getActivity(), toggleButton, R.drawable.ic_22_view_master1);
            }
            if (playButton != null) {
                TabIconUtils.applyTabIcon(getActivity(), playButton, R.drawable.ic_22_play);
            }
            if (shuffleButton != null) {
                TabIconUtils.applyTabIcon(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
            }
            updateHeader();
        }
    }
    @Override
    protected void loadPage(int startItem) {
        // While a request is pending, the loading flag turns further calls into no-ops; startItem
        // is not used.
        if (!loading) {
            loading = true;
            MediaLoader.loadMedia(context, MediaType.Album, 0, 0, loadCallback);
        }
    }

    @Override
    protected void onLoadSuccess(List data) {
        // The base handling runs first, so the emptiness check below sees the adapter as the base
        // class left it after the new data.
        super.onLoadSuccess(data);
        // Show the empty screen
        setEmptyState(listAdapter == null || listAdapter.getCount() == 0);
    }

    /**
     * Only the shuffle flag travels with the event; the list's contents are not passed, so the
     * subscriber decides what plays.
     */
    protected void playAllAlbums(boolean shuffle) {
        EventBus.getInstance().post(new PlayAllSongsEvent(shuffle));
    }
    @Override
    protected void onAlbumSelected(AlbumEntry data) {
        showFragment(MediaDetailFragment.newAlbumInstance(data));
        // The view is recorded under the album's albumId with the "LocalAlbum" category, after the
        // detail screen has been requested.
        ViewCounter.getInstance().updateViews(data.albumId, "LocalAlbum");
    }

    /**
     * The header is shown only when the fragment is added, the header exists, an adapter exists
     * and it holds at least one item; otherwise it is hidden. The count is passed both as the
     * plural quantity and as the format argument, so 1 selects the singular form and 12 selects
     * the plural form with "12" filled in. It runs after a load succeeds or fails, after a delete
     * and in onActivityCreated.
     */
    protected void updateHeader() {
        if (isAdded() && headerView != null) {
            if (listAdapter != null) {
                int count = listAdapter.getCount();
                if (count > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    String title = getResources().getQuantityString(R.plurals.AlbumFragment_TotalAlbum, count, count);
                    titleView.setText(title);
                }
                else{
                    headerView.setVisibility(View.GONE);
                }
            }
            else{
                headerView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Handles three nestings: directly inside MusicTabsFragment, inside an AlbumContainerFragment
     * whose parent is MusicTabsFragment or MusicTabFragment, or directly inside MusicTabFragment.
     * Any other parent, or no parent at all, makes the click do nothing.
     */
    protected void toggleParentView() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof MusicTabsFragment) {
                ((MusicTabsFragment) parent).toggleAlbumView();
            }
            else if (parent instanceof AlbumContainerFragment) {
                Fragment grandParent = parent.getParentFragment();
                if (grandParent instanceof MusicTabsFragment) {
                    ((MusicTabsFragment) grandParent).toggleAlbumView();
                }
                else if (grandParent instanceof MusicTabFragment) {
                    ((MusicTabFragment) grandParent).toggleAlbumView();
                }
            }
            else if (parent instanceof MusicTabFragment) {
                ((MusicTabFragment) parent).toggleAlbumView();
            }
        }
    }

    @Override
    public void onItemMoreClick(Object data, int position) {
        // Only album entries get the action menu; any other data is ignored.
        if(data instanceof  AlbumEntry) {
            final AlbumEntry album = (AlbumEntry) data;
            ActionMenu.show(context, album, new ActionMenu.ItemCallback() {
                @Override
                public void onItemSelected(String option) {
                    // The chosen option is matched against the localized delete label ignoring
                    // case, so the menu must pass that same resource text for delete to be
                    // recognised.
                    if (context.getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(option)) {
                        ActionMenu.confirm(context, R.string.Commons_RequireConfirmDeleteAlbum, new ActionMenu.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // DELETE
                                int ret = MediaLoader.deleteAlbum(context, album.mediaId);
                                // A positive result counts as a successful delete; zero or a
                                // negative value shows the generic error snackbar instead.
                                if (ret > 0) {
                                    if (listAdapter != null) {
                                        listAdapter.remove(album);
                                        listAdapter.notifyDataSetChanged();
                                        // We need update header
                                        updateHeader();
                                        // Need refresh
                                        reloadFirstPage();
                                    }
                                    // The confirm dialog can finish after the fragment has lost
                                    // its view, so the snackbar is shown only when a view still
                                    // exists; -1 is Snackbar.LENGTH_SHORT.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, -1).show();
                                    }
                                    // MusicTabsFragment subscribes to RefreshEvent and schedules a
                                    // retry on its tabs, so the other lists pick up the deletion.
                                    EventBus.getInstance().post(new RefreshEvent());
                                }
                                else {
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_Error, -1).show();
                                    }
                                }

                            }
                        });
                    }
                }
            });
        }
    }
}
