/*
 * Loads the chart for one genre into the shared object list and opens the picked album or song on
 * tap. The genre id and title come from the fragment arguments, and the header buttons get their
 * labels here. loadPage sends the genre and an object type chosen from filterType to the charts
 * service; results come back through the base class callback into a ChartListAdapter. Clicks skip
 * two leading rows before they read a ChartItem.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import org.json.JSONObject;

import orion.app.R;
import orion.app.library.segmentcontrol.SegmentedGroup;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Shows the chart for one genre. The object type requested, and so the row kind, follows
 * filterType, the header button picked.
 */
public class  ChartFragment extends ObjectListFragment<ChartItem> {
    private String genreId;
    private String title;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before super.onActivityCreated, so genreId and title are already set when the base
        // class runs its own setup.
        genreId = getArguments().getString("objectId");
        title = getArguments().getString("title");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ApiRequest createLoader() {
        // The charts service is built once and reused by every later loadPage call.
        if (loader == null) {
            loader = new ChartsServiceFactory(ServiceLocator.getInstance().getApiClient()).create();
        }
        return loader;
    }

    @Override
    protected void onFilterGroupReady(SegmentedGroup segmentedGroup) {
        RadioButton radioLeftButton = (RadioButton) segmentedGroup.findViewById(R.id.button1);
        RadioButton radioRightButton = (RadioButton) segmentedGroup.findViewById(R.id.button2);
        RadioButton radioMiddleButton = (RadioButton) segmentedGroup.findViewById(R.id.button3);

        radioLeftButton.setText(getString(R.string.MainTabFragment_Songs));
        radioRightButton.setText(getString(R.string.MainTabFragment_Albums));
        radioMiddleButton.setText(getString(R.string.MainTabFragment_MV));
    }

    @Override
    protected String getDefaultTitle() {
        // Falls back to the generic charts label when no "title" argument was passed.
        return title != null ? title : getResources().getString(R.string.MainTabFragment_Charts);
    }

    @Override
    protected String getObjectType() {
        return "Chart";
    }

    @Override
    protected boolean shouldAppendPage() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter == null) {
            adapter = new ChartListAdapter(activity);
        }
        return adapter;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // While a request is in flight, further calls return at once. The loading flag is set here
        // and is not cleared anywhere in this class.
        if (!loading) {

            loading = true;
            // Pages are counted from 1. With pageSize 20, page 1 starts at 0 and page 3 starts at
            // 40; page 0 or a negative index is clamped to 0.
            pageIndex = pageIndex - 1;
            pageIndex = Math.max(pageIndex, 0);
            int startIndex = pageSize * pageIndex;

            String objectType = getChartObjectType();
            JSONObject objectDepends;

            // The request filter carries only objectType and genreId; sort order and relations go
            // as null.
            objectDepends = JsonUtils.wrap(objectType, "objectType");
            JsonUtils.put(objectDepends, genreId, "genreId");
            createLoader().load(startIndex, pageSize, null, objectDepends, null, callback);
        }
    }

    private String getChartObjectType() {
        String objectType;

        // filterType 1 asks for albums and 2 for music videos; any other value, 0 included, asks
        // for songs.
        if (filterType == 1) {
            objectType = "Album";
        } else if (filterType == 2) {
            objectType = "MusicVideo";
        } else {
            objectType = "Song";
        }
        return objectType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are not chart items
        if (position < 2) {
            return;
        }

        // The adapter index is the list position minus the two leading rows, so position 2 reads
        // item 0.
        ChartItem item = (ChartItem) adapter.getItem(position - 2);
        // Only album and song rows open anything, so a MusicVideo row does nothing on tap. An
        // album tap also records a view before its track list opens.
        if ("Album".equalsIgnoreCase(item.objectType)) {
            AlbumEntry album = (AlbumEntry) item.chartObject;
            ViewCounter.getInstance().updateViews(album.id, album.getObjectType());
            BaseTrackListFragment fragment = BaseTrackListFragment.createAlbumFragment(album);
            showFragment(fragment);
        } else if ("Song".equalsIgnoreCase(item.objectType)) {
            item = (ChartItem) adapter.getItem(position - 2);
            // A song row opens only when its object really is a SongEntry; otherwise the tap does
            // nothing.
            if (item.chartObject instanceof SongEntry) {
                SongEntry song = (SongEntry) item.chartObject;
                showFragment(SongFragmentFactory.create(song.id, song.title));
            }
        }
    }
}
