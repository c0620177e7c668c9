package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import orion.app.R;
import orion.app.ui.main.MusicTabFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Shows the music videos as a list under a header. The header holds a video count and play,
 * shuffle and grid/list toggle buttons. Loading goes through MediaLoader with loadCallback, which
 * passes the result to the base list and then recounts the header; the header stays hidden while
 * the list is empty. Row taps and the play buttons post an OpenVideoEvent with the adapter's
 * entries. A row's more menu can delete a video from storage and from the adapter, and the toggle
 * asks an enclosing tab fragment to switch views.
 */
public class MusicVideoListFragment2 extends BaseListFragment {

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // An app setting picks one of two header layouts; setupSearchHeader looks up the title,
        // play, shuffle and toggle views in whichever is used.
        return AppSettings.getInstance().useEmptyHeaderLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.MainTabFragment_Video);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_videos);
    }

    @Override
    protected void setupSearchHeader() {
        int layout = getHeaderLayout();
        albumHeaderView = inflater.inflate(layout, null, false);
        // The header is added as non-selectable, so it takes list position 0 and moves every video
        // row down by one; onItemClick undoes that shift.
        listView.addHeaderView(albumHeaderView, null, false);
        // remove item divider
        listView.setHeaderDividersEnabled(false);
        // Stays hidden until updateCountView finds at least one item.
        albumHeaderView.setVisibility(View.GONE);
        headerTitle = (TextView) albumHeaderView.findViewById(R.id.ListItem_Title);
        playButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ShuffleImageView);
        viewToggleButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ToggleImageView);
        // The toggle hands the grid/list switch to a parent fragment. Play and shuffle both go
        // through playSongs.
        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyParentRefresh();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSongs(false);
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSongs(true);
            }
        });

    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the adapter made on an earlier call, so repeated calls share one adapter and its
        // data.
        if (listAdapter != null) {
            return listAdapter;
        }
        // The fragment registers as the adapter's listener so more-button taps reach
        // onItemMoreClick.
        listAdapter = new MusicVideoListAdapter(activity);
        ((MusicVideoListAdapter) listAdapter).listener = this;
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header buttons get their icons here. updateCountView then shows or hides the header
        // from the current item count.
        TabIconUtils.applyTabIcon(getActivity(), viewToggleButton, R.drawable.ic_22_view_grid1);
        TabIconUtils.applyTabIcon(getActivity(), playButton, R.drawable.ic_22_play);
        TabIconUtils.applyTabIcon(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
        updateCountView();
    }

    @Override
    protected void loadPage(int offset) {
        // The loading flag is set before the request, and this method never clears it, so later
        // calls are ignored until something else resets it. The offset is not used; the request
        // always passes 0, 0 for music videos.
        if (!loading) {
            loading = true;
            MediaLoader.loadMedia(activity, MediaType.MusicVideo, 0, 0, loadCallback);
        }
    }

    /**
     * Both outcomes go through the base handlers first and then recount the header. loaded becomes
     * true only on success, so a failed load leaves it unchanged.
     */
    protected DataCallback<BaseEntry> loadCallback = new DataCallback<BaseEntry>() {
        @Override
        public void onSuccess(List data) {
            onLoadSuccess(data);
            updateCountView();
            loaded = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
            updateCountView();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<MusicVideoEntry> entries = ((MusicVideoAdapter2) listAdapter).getDataItems();
        if (!ListUtils.isEmpty(entries)) {
            // Position 0 is the header, so the tapped video's index is position - 1, and Math.max
            // keeps it from going below 0. Tapping position 3 opens index 2.
            EventBus.getInstance().post(new OpenVideoEvent(activity, entries, Math.max(0, position - 1), true));
        }
    }

    private void playSongs(boolean shuffle) {
        List<MusicVideoEntry> entries = ((MusicVideoAdapter2) listAdapter).getDataItems();
        // The empty check also protects nextInt, which needs a positive bound.
        if (!ListUtils.isEmpty(entries)) {
            int startPosition = 0;
            if (shuffle) {
                Random random = new Random();
                // Shuffle only picks a random start index in 0..size-1, such as 0 to 4 for five
                // videos. The entries are passed in their list order.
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
                    // only a match opens the confirmation.
                    if (title.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        ActionDialog.confirm(activity, R.string.Commons_RequireConfirmDeleteVideo, new ActionDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The video is deleted by localId. A positive row count means
                                // success; zero or less shows the error message and leaves the
                                // list as it was.
                                int rowDeleted = MediaLoader.deleteVideo(activity, entry.localId);
                                if (rowDeleted > 0) {
                                    if (listAdapter != null) {
                                        // The entry leaves the adapter only after the store delete
                                        // succeeded. The list and the count header are then
                                        // refreshed.
                                        listAdapter.remove(entry);
                                        refreshAdapter();
                                        updateCountView();
                                    }
                                    // The confirmation can arrive after the fragment's view is
                                    // gone, so a message is shown only while a view exists.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    // A RefreshEvent is posted on the bus after a successful
                                    // delete.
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

    /**
     * Assigned in setupSearchHeader; updateCountView dereferences albumHeaderView, so it must not run
     * before setup.
     */
    private View albumHeaderView;
    private ImageView viewToggleButton;
    private ImageView playButton;
    private ImageView shuffleButton;
    private TextView headerTitle;

    private void updateCountView() {
        // getResources needs an attached fragment, so nothing is updated while the fragment is
        // detached.
        if (isAdded()) {
            if (listAdapter != null) {
                int count = listAdapter.getCount();
                if (count > 0) {
                    albumHeaderView.setVisibility(View.VISIBLE);
                    // count is passed twice: once to pick the plural form and once as the format
                    // argument, so counts of 1 and 7 get different wordings with the number filled
                    // in.
                    headerTitle.setText(getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, count, count));
                } else {
                    albumHeaderView.setVisibility(View.GONE);
                }
            } else {
                albumHeaderView.setVisibility(View.GONE);
            }
        }
    }

    private void notifyParentRefresh() {
        // toggle Video Grid or List
        Fragment parentFragment = getParentFragment();
        // The switch goes to the nearest matching ancestor. That is a MusicTabsFragment or
        // MusicTabFragment parent, or, inside a ListContainerFragment, that container's parent. In
        // any other arrangement the button does nothing.
        if (parentFragment != null) {
            if (parentFragment instanceof MusicTabsFragment) {
                ((MusicTabsFragment) parentFragment).toggleVideoView();
            } else if (parentFragment instanceof ListContainerFragment) {
                // Inside a ListContainerFragment, the lookup moves one level higher.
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
