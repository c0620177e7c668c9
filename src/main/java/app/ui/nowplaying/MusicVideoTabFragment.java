package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.app.ui.main.MusicTabFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Grid tab of music videos. It is also the adapter's listener for the per-item more button
 * (onItemMoreClick).
 */
public class MusicVideoTabFragment extends AlbumListFragment2 implements ListHeaderAdapter.ItemClickListener {

    /**
     * Shows the music videos through the grid adapter, built on the album-list base. A header
     * shows the video count and offers play, shuffle and a toggle to the list form. Loading goes
     * through MediaLoader and loadCallback, which passes the data to the base handlers and then
     * calls updateHeader. Item taps and the play buttons post an OpenVideoEvent built from
     * getVideoEntries. The more menu's delete action removes a video from storage and from the
     * adapter, and the toggle asks the enclosing tab fragment to switch views.
     */
    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Video);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_videos);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Reuses an existing adapter so repeated calls keep one instance and its data. When the
        // adapter is first created, the fragment becomes its itemListener.
        if (listAdapter != null) {
            return listAdapter;
        }
        listAdapter = new MusicVideoGridAdapter(getActivity());
        ((MusicVideoGridAdapter) listAdapter).itemListener = this;
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toggle gets a list icon here, while the list fragment gives its toggle a grid icon.
        TabIconUtils.applyTabIcon(getActivity(), toggleButton, R.drawable.ic_22_view_list1);
        TabIconUtils.applyTabIcon(getActivity(), playButton, R.drawable.ic_22_play);
        TabIconUtils.applyTabIcon(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
    }

    @Override
    protected void loadPage(int offset) {
        // loading is set before the request and never cleared in this method, so repeat calls are
        // ignored until it is reset elsewhere. The offset is ignored and all music videos are
        // requested.
        if (!loading) {
            loading = true;
            MediaLoader.loadMedia(activity, MediaType.MusicVideo, 0, 0, loadCallback);
        }
    }

    /**
     * Both outcomes go through the base handlers and then refresh the header. loaded turns true
     * only on success.
     */
    protected DataCallback<BaseEntry> loadCallback = new DataCallback<BaseEntry>() {
        @Override
        public void onSuccess(List data) {
            onLoadSuccess(data);
            updateHeader();
            loaded = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
            updateHeader();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<MusicVideoEntry> entries = ((MusicVideoGridAdapter) listAdapter).getVideoEntries();
        if (!ListUtils.isEmpty(entries)) {
            // The tap position is moved down by one and kept at 0 or above: position 4 opens index
            // 3, and position 0 opens index 0.
            EventBus.getInstance().post(new OpenVideoEvent(activity, entries, Math.max(0, position - 1), true));
        }
    }

    @Override
    protected void playAllAlbums(boolean shuffle) {
        List<MusicVideoEntry> entries = ((MusicVideoGridAdapter) listAdapter).getVideoEntries();
        // A non-empty list is required, which also keeps the nextInt bound positive.
        if (!ListUtils.isEmpty(entries)) {
            int startPosition = 0;
            if (shuffle) {
                Random random = new Random();
                // Shuffle only picks a random start index from 0 to size-1. The entry order is
                // passed unchanged.
                startPosition = random.nextInt(entries.size());
            }
            EventBus.getInstance().post(new OpenVideoEvent(activity, entries, startPosition, true));
        }
    }

    @Override
    public void onItemMoreClick(Object data, int position) {
        if (data instanceof BaseEntry) {
            final MusicVideoEntry entry = (MusicVideoEntry) data;
            ActionDialog.showItemMenu(activity, entry, new ActionDialog.ItemCallback() {
                @Override
                public void onAction(String title) {
                    // The chosen title is compared with the localized delete label, ignoring case;
                    // other actions do nothing here.
                    if (title.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        ActionDialog.confirm(activity, R.string.Commons_RequireConfirmDeleteVideo, new ActionDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The video is deleted by localId. A positive row count is
                                // success, and anything else shows the error message without
                                // touching the grid.
                                int rowDeleted = MediaLoader.deleteVideo(activity, entry.localId);
                                if (rowDeleted > 0) {
                                    if (listAdapter != null) {
                                        listAdapter.remove(entry);
                                        // After the entry is removed, the grid is redrawn with
                                        // notifyDataSetChanged and then the header count is
                                        // updated.
                                        listAdapter.notifyDataSetChanged();
                                        updateHeader();
                                    }
                                    // The confirm callback can run after the view is gone, so each
                                    // message is shown only when getView is not null.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    EventBus.getInstance().post(new RefreshEvent());
                                } else {
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void updateHeader() {
        // Runs only while attached, because getResources is used below. headerView and titleView
        // belong to the base class.
        if (isAdded()) {
            if (listAdapter != null) {
                int count = listAdapter.getCount();
                if (count > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    // count both picks the plural form and fills the number, so 1 and 3 videos
                    // read differently.
                    titleView.setText(getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, count, count));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void toggleParentView() {
        // toggle Video Grid or List
        Fragment parentFragment = getParentFragment();
        // A MusicTabsFragment parent toggles grid/list directly. Inside a ListContainerFragment,
        // the grandparent is used instead. A MusicTabFragment parent or grandparent switches its current tab.
        if (parentFragment != null) {
            if (parentFragment instanceof MusicTabsFragment) {
                ((MusicTabsFragment) parentFragment).toggleVideoView();
            } else if (parentFragment instanceof ListContainerFragment) {
                // Inside a ListContainerFragment, the grandparent decides which toggleVideoView
                // runs. Any other grandparent leaves the view as it is.
                Fragment grandfather = parentFragment.getParentFragment();
                if (grandfather instanceof MusicTabsFragment) {
                    ((MusicTabsFragment) grandfather).toggleVideoView();
                } else if (grandfather instanceof MusicTabFragment) {
                    ((MusicTabFragment) grandfather).toggleVideoView();
                }
            } else if (parentFragment instanceof MusicTabFragment) {
                ((MusicTabFragment) parentFragment).toggleVideoView();
            }
        }
    }

}
