/*
 * Shows the player's current queue in a list and plays a tapped track through the parent fragment.
 * An edit mode, toggled from the options menu, lets the user reorder the queue by dragging.
 * loadQueue copies PlayerController.getQueue() into a PlaylistAdapter. It runs on resume when a
 * playlist exists, on local UI broadcasts received between onStart and onStop, and through
 * refreshQueue on the UI thread. The first refresh installs the drag float view manager. A drop
 * moves the song in both the controller's queue and the adapter, then notifies the controller and
 * the service.
 */
package app.ui.nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.ArrayList;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;
import orion.lib.services.song.model.SongEntry;

public class NowPlayingFragment extends BaseFragment implements AdapterView.OnItemClickListener, PlaylistAdapter.OnItemMoreClickListener {

    private PlayerController playerController;
    protected ListView listView;
    protected TextView emptyView;

    private MenuItem editMenuItem;
    /**
     * True until the first refresh, which uses it to set up the drag float view manager exactly
     * once.
     */
    private boolean firstLoad = true;
    /**
     * Edit-mode flag; it drives the list's drag state, the adapter's edit mode and the menu title.
     */
    private boolean dragEnabled = false;
    protected PlaylistAdapter adapter;

    /**
     * InitPager or NewQueueOrder extras reload the whole queue; UpdatePagerPosition only redraws
     * the existing rows without reloading.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("InitPager") || intent.hasExtra("NewQueueOrder")){
                refresh(firstLoad);
            }else if (intent.hasExtra("UpdatePagerPosition")){
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerController = PlayerController.getInstance();

        // The hosting activity's toolbar and menu icon are restyled; each one is null-checked
        // separately.
        if (activity.toolbar != null) {
            activity.toolbar.setBackgroundResource(R.drawable.bg_action_bar_under_line);
        }

        if (activity.menuDrawable != null) {
            activity.menuDrawable.setColor( getResources().getColor(R.color.color1) );
        }

        if (activity.toolbar != null){
            activity.toolbar.setTitleTextColor( getResources().getColor(R.color.color1) );
        }
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        if (menu != null) {
            // Clears whatever menu is there and inflates the editing menu; its first item is taken
            // as the edit toggle.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.playlist_item_editing_option_menu, menu);

            editMenuItem = menu.getItem(0);
            updateEditMenu();
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == R.id.PlaylistItem_Editing_menu){
            toggleEditMode();
        }
        // Returns false even after toggling, so the selection is not reported as consumed.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mp_now_playing_list_fragment, container, false);
        initViews(v);
        return v;
    }

    public void initViews(View v){
        listView = (ListView) v.findViewById(R.id.ListViewFragment_ListView);
        emptyView = (TextView) v.findViewById(R.id.ListViewFragment_EmptyView);

        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.MusicPlayerActivity_DividerBgColor));
        listView.setDivider(dividerDrawable);
        // Draws a 1-pixel divider; the empty view shows the no-music text whenever the adapter has
        // no rows.
        listView.setDividerHeight(1);
        emptyView.setText( getString(R.string.no_music_playing) );
        listView.setEmptyView(emptyView);

        // Drag is set from the current dragEnabled, so a recreated view keeps the edit state.
        if(listView instanceof DragSortListView){
            ((DragSortListView)listView).setDragEnabled(dragEnabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter only exists from this point on; loadQueue's null check skips any refresh
        // that comes earlier.
        adapter = new PlaylistAdapter( activity );
        adapter.itemMoreListener = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if(listView instanceof DragSortListView){
            ((DragSortListView)listView).setDropListener(dropListener);
        }
        // This long-click listener returns false, so long presses are not consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPlaying();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts are received only between onStart and onStop; the onResume refresh, which
        // follows onStart, catches up on anything missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter(PlaybackNotifier.UPDATE_UI_BROADCAST));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    private void refreshIfPlaying(){
        // Refreshes only when the service runs and has a current playlist; otherwise the list
        // keeps its previous content.
        if (playerController.isServiceRunning() && playerController.getService().getCurrentPlaylist() != null) {
            refresh(firstLoad);
        }
    }

    /**
     * The parameter shadows the field; callers pass the field, so the setup branch runs once and
     * then clears the field.
     */
    private void refresh(boolean firstLoad) {

        if (firstLoad) {
            this.firstLoad = false;
            if(listView instanceof DragSortListView){
                SimpleFloatViewManager floatViewManager = new SimpleFloatViewManager(listView);
                // Colour 0 is fully transparent, which is used for the floating copy of the
                // dragged row.
                floatViewManager.setBackgroundColor(0);
                ((DragSortListView)listView).setFloatViewManager(floatViewManager);
            }
        }

        loadQueue();
    }

    public void notifyAdapterChanged(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the adapter from the controller's queue. A queue that ListUtils reports
     * empty leaves no rows, so the empty view is shown.
     */
    private void loadQueue() {
        if (adapter == null) return;

        ArrayList<Song> content = PlayerController.getInstance().getQueue();
        adapter.clear();
        if (!ListUtils.isEmpty(content)) {
            adapter.addAll(content);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshQueue() {
        if (activity != null) {
            // Posts the reload to the UI thread so it can be triggered from another thread;
            // nothing happens when activity is null.
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadQueue();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Fragment parent = getParentFragment();
        // Taps are ignored unless the parent fragment implements PlaylistHost; LocalSongEntry
        // items are never passed to playTrack.
        if( !(parent instanceof PlaylistHost) )return;
        Song entry = adapter.getItem(position);
        if(!(entry instanceof LocalSongEntry)){
            ((PlaylistHost)parent).playTrack(entry);
        }
    }

    @Override
    public void onMoreClick(Song song) {
        // Only YouTubeSongEntry items open the action dialog, after conversion to a SongEntry; if
        // the conversion yields null, no dialog is shown.
        if(song!=null && song instanceof YouTubeSongEntry){
            SongEntry item = SongEntryConverter.fromSongCacheEntry((YouTubeSongEntry) song);
            if(item!=null){
                ActionDialog.show(activity,item);
            }
        }
    }

    //Reorder Queue
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            ArrayList<Song> songStack = PlayerController.getInstance().getQueue();
            // Dropping at the same position changes nothing and skips the queue notifications.
            if (from != to) {
                try {
                    // The song is removed by object, then inserted at to; e.g. moving from 1 to 3
                    // in [A,B,C,D] removes B to give [A,C,D], then gives [A,C,D,B].
                    if(from < songStack.size()){
                        Song cacheEntry = songStack.get(from);
                        if (cacheEntry != null) {
                            songStack.remove(cacheEntry);
                            songStack.add(to, cacheEntry);
                        }
                    }

                    // The adapter rows are moved the same way so they match the controller's list
                    // without a reload; an exception here is caught and logged.
                    if (adapter != null) {
                        Song track = adapter.getItem(from);
                        adapter.remove(track);
                        adapter.insert(track, to);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.error("Exception:" + e.getMessage());
                }

                // Controller and service are notified after both lists change, even if the move
                // above threw.
                if (playerController != null) {
                    playerController.updateQueue();
                    if (playerController.getService() != null) {
                        playerController.getService().onQueueChanged();
                    }
                }
            }
        }
    };

    private void toggleEditMode() {
        // Only a DragSortListView can enter edit mode; the menu is refreshed in either case.
        if (listView instanceof DragSortListView) {
            DragSortListView dragListView = (DragSortListView) listView;
            dragEnabled = !dragEnabled;
            dragListView.setDragEnabled(dragEnabled);

            if(adapter!=null){
                adapter.setEditMode(dragEnabled);
            }
        }
        updateEditMenu();
    }


    /**
     * Disables the item when the adapter has no rows; the title is Done in edit mode and Edit
     * otherwise. It relies on editMenuItem having been set by onPrepareMenu.
     */
    private void updateEditMenu() {
        if (adapter != null) {
            editMenuItem.setEnabled(adapter.getCount() > 0);
            editMenuItem.setTitle(dragEnabled ? getResources().getString(R.string.Commons_Done) : getResources().getString(R.string.Commons_Edit));
        }
    }
}
