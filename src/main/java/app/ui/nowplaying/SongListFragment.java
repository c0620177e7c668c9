package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.lib.services.genre.GenreEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Lists songs, either all of them or those of one genre passed in the arguments. A header above
 * the list shows a song count and play, shuffle and layout toggle buttons. loadPage picks the
 * query from the genre, and loadCallback passes the result to the base list before recounting the
 * header. Row taps, the header buttons and a PlayAllSongsEvent on the bus post an OpenMusicEvent
 * with the adapter's songs. The toggle switches the adapter between its two row layouts, and the
 * more menu's delete removes a song from storage and from the adapter.
 */
public class SongListFragment extends BaseListFragment {

    /**
     * Argument key under which a GenreEntry parcelable is read in onCreate.
     */
    public static final String GENRE = "genre";

    /**
     * Null when no genre argument was given, which makes loadPage request every song.
     */
    private GenreEntry genre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are optional; without them genre stays null.
        if (args != null) {
            genre = args.getParcelable(GENRE);
        }
    }

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // An app setting chooses between the two header layouts; the same view ids are looked up
        // in either one.
        return AppSettings.getInstance().useEmptyHeaderLayout() ? orion.app.R.layout.album_header_item_empty : orion.app.R.layout.album_header_item;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(orion.app.R.string.empty_my_songs);
    }

    @Override
    protected void setupSearchHeader() {
        int layout = getHeaderLayout();
        headerView = inflater.inflate(layout, null, false);
        // The header is non-selectable and takes list position 0, so song rows start at position
        // 1.
        listView.addHeaderView(headerView, null, false);
        // remove item divider
        listView.setHeaderDividersEnabled(false);
        // Hidden until updateCountView sees at least one song.
        headerView.setVisibility(View.GONE);
        headerTitle = (TextView) headerView.findViewById(orion.app.R.id.ListItem_Title);
        viewToggleButton = (ImageView) headerView.findViewById(orion.app.R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView.findViewById(orion.app.R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView.findViewById(orion.app.R.id.ListItem_ShuffleImageView);
        // The toggle switches row layouts. Play and shuffle both go through playAll and differ
        // only in the shuffle flag.
        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGridMode();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAll(false);
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAll(true);
            }
        });
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter so repeated calls keep one instance and its entries.
        if (listAdapter != null) {
            return listAdapter;
        }
        // The fragment registers as the adapter's listener so more-button taps reach
        // onItemMoreClick.
        listAdapter = new SongListAdapter(activity);
        ((SongListAdapter) listAdapter).listener = this;
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header count and the icons are set here. The toggle icon follows gridMode, which
        // starts false.
        updateCountView();
        TabIconUtils.applyTabIcon(getActivity(), viewToggleButton, gridMode ? orion.app.R.drawable.ic_22_view_list1 : orion.app.R.drawable.ic_22_view_list2);
        TabIconUtils.applyTabIcon(getActivity(), playButton, orion.app.R.drawable.ic_22_play);
        TabIconUtils.applyTabIcon(getActivity(), shuffleButton, orion.app.R.drawable.ic_22_shuffle);
    }

    @Override
    protected void loadPage(int offset) {
        // loading is set before the request and not cleared in this method, so overlapping calls
        // are ignored. The offset is not used.
        if (!loading) {
            loading = true;
            // With a genre, the query uses its rowId and passes the entry itself; otherwise every
            // song is requested with 0, 0.
            if (genre != null) {
                MediaLoader.loadMedia(activity, MediaType.Genre, genre.rowId, genre, loadCallback);
            } else {
                MediaLoader.loadMedia(activity, MediaType.Song, 0, 0, loadCallback);
            }
        }
    }

    /**
     * Both outcomes go through the base handlers and then recount the header. loaded becomes true
     * only on success.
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
        // Position 0 is the header, so only positions from 1 up start playback, at index position
        // - 1. Tapping position 2 starts at the second song.
        if (position > 0) {
            List<SongEntry> items = getSongs();
            if (!ListUtils.isEmpty(items)) {
                EventBus.getInstance().post(new OpenMusicEvent(activity, items, Math.max(0, position - 1), false, getTitle()));
            }
        }
    }

    // events

    @Subscribe
    public void playAllMySongEvent(PlayAllSongsEvent event) {
        // Bus handler that plays all songs, using the shuffle flag carried by the event.
        playAll(event.shuffle);
    }

    // helpers

    public List<SongEntry> getSongs() {
        // Reads the adapter's entries in list order; the cast relies on the adapter made by
        // createAdapter.
        return ((BaseListAdapter) listAdapter).getEntries();
    }

    public void playAll(boolean shuffle) {
        List<SongEntry> items = getSongs();
        if (!ListUtils.isEmpty(items)) {
            // Shuffle is set on the shared player controller, and playback always starts at index
            // 0 with the songs in list order.
            orion.lib.musicplayercore.PlayerController.getInstance().setShuffle(shuffle);
            EventBus.getInstance().post(new OpenMusicEvent(activity, items, 0, false, getTitle()));
        }
    }

    protected void updateCountView() {
        // getResources needs an attached fragment, so updates are skipped while detached.
        if (isAdded()) {
            if (listAdapter != null) {
                int count = listAdapter.getCount();
                if (count > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    // count picks the plural form and is also the number inserted into the text,
                    // so 1 song and 20 songs read differently.
                    headerTitle.setText(getResources().getQuantityString(orion.app.R.plurals.SongFragment_TotalSong, count, count));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kept in step with the adapter's expanded flag only through toggleGridMode; both start false.
     */
    private boolean gridMode = false;
    private View headerView;
    private TextView headerTitle;
    private ImageView viewToggleButton;
    private ImageView playButton;
    private ImageView shuffleButton;

    private void toggleGridMode() {
        // Flips the flag, swaps the toggle icon and makes the adapter switch row layouts; the
        // three must change together to stay in step.
        gridMode = !gridMode;
        TabIconUtils.applyTabIcon(getActivity(), viewToggleButton, gridMode ? orion.app.R.drawable.ic_22_view_list1 : orion.app.R.drawable.ic_22_view_list2);
        ((SongListAdapter) listAdapter).toggleExpanded();
    }

    @Override
    public void onItemMoreClick(Object data, int position) {
        if (data instanceof BaseEntry) {
            final SongEntry entry = (SongEntry) data;
            ActionDialog.showItemMenu(activity, entry, new ActionDialog.ItemCallback() {
                @Override
                public void onAction(String title) {
                    // Actions are matched by comparing localized labels with the chosen title,
                    // ignoring case; the delete label leads to a confirmation dialog.
                    if (getResources().getString(orion.app.R.string.Menu_Option_Action_Play_Next).equalsIgnoreCase(title)) {

                    } else if (getResources().getString(orion.app.R.string.Menu_Option_Action_Add_To_UpNext).equalsIgnoreCase(title)) {

                    } else if (getResources().getString(orion.app.R.string.Menu_Option_Action_Delete).equalsIgnoreCase(title)) {
                        ActionDialog.confirm(activity, orion.app.R.string.Commons_RequireConfirmDeleteSong, new ActionDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The song is deleted by its id. A positive row count is success;
                                // otherwise the error message is shown and the list is left as it
                                // was.
                                int rowDeleted = MediaLoader.deleteSong(activity, entry.id);
                                if (rowDeleted > 0) {
                                    if (listAdapter != null) {
                                        // The entry leaves the adapter only after the store delete
                                        // succeeded. The list and the count header are then
                                        // refreshed.
                                        listAdapter.remove(entry);
                                        refreshAdapter();
                                        updateCountView();
                                    }
                                    // The confirm callback can arrive after the view is destroyed,
                                    // so each message needs a non-null getView.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), orion.app.R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    // A RefreshEvent is posted on the bus after a successful
                                    // delete.
                                    EventBus.getInstance().post(new RefreshEvent());
                                } else {
                                    if (getView() != null) {
                                        Snackbar.make(getView(), orion.app.R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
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
