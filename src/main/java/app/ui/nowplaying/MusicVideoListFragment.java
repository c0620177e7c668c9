/*
 * Loads the top videos for the configured country with ITunesTop100VideosTask and lists them
 * through MusicVideoAdapter beneath a count header. The header is inflated hidden in
 * setupSearchHeader and shown by updateHeaderCount after each load once rows exist. A tap posts an
 * OpenVideoEvent with all videos from getVideos and an index taken from the ListView position. The
 * header toggle climbs the fragment tree to ask ArtistTabFragment to switch views.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.BackPressFragment;
import orion.app.ui.main.ArtistTabFragment;
import orion.lib.services.itunes.task.ITunesTop100VideosTask;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Top 100 videos for the configured country, with a count header. The header toggle asks an
 * enclosing ArtistTabFragment to switch to the grid.
 */
public class MusicVideoListFragment extends BaseAlbumListFragment {
    /**
     * Added to the ListView rather than the adapter, so ListView positions count it while adapter
     * counts do not.
     */
    private View headerView;
    private TextView headerTitle;
    private ImageView toggleView;

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // One config flag picks between two header layouts; both must provide the title, toggle,
        // play and shuffle views looked up in setupSearchHeader.
        return AppConfig2.getInstance().isMusyLayout2() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.MainTabFragment_Video);
    }

    @Override
    protected boolean showFilterGroup() {
        return true;
    }

    @Override
    protected void setupSearchHeader() {
        int headerLayoutid = getHeaderLayout();
        headerView = inflater.inflate(headerLayoutid, null, false);
        listView.addHeaderView(headerView, null, false);
        // Kept hidden until a load produces rows.
        headerView.setVisibility(View.GONE);

        headerTitle = (TextView) headerView.findViewById(R.id.ListItem_Title);
        ImageView viewPlay = (ImageView) headerView.findViewById(R.id.ListItem_PlayImageView);
        viewPlay.setVisibility(View.GONE);
        ImageView viewShuffle = (ImageView) headerView.findViewById(R.id.ListItem_ShuffleImageView);
        viewShuffle.setVisibility(View.GONE);

        // BUTTONS HANDLER
        toggleView = (ImageView) headerView.findViewById(R.id.ListItem_ToggleImageView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyParentRefresh();
            }
        });
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Created once and reused by later calls.
        if (listAdapter == null) listAdapter = new MusicVideoAdapter(context);
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skipped entirely without an activity, since the icon needs it and the header count reads
        // resources.
        if (getActivity() != null) {
            // toggleView is set only when setupSearchHeader ran, hence the null check.
            if (toggleView != null)
                TabIconUtils.applyTabIcon(getActivity(), toggleView, R.drawable.ic_22_view_master1);
            // UPDATE HEADER
            updateHeaderCount();
        }
    }

    @Override
    protected void loadPage(int pageIndex) {
        if (!loading) {
            loading = true;
            // UPDATE DATA
            String countryCode = AppConfig2.getInstance().getCountryCode();
            // The country code is read per load, so a newly saved country applies next time;
            // pageIndex is ignored.
            ITunesTop100VideosTask task = new ITunesTop100VideosTask(countryCode, new SimpleCallback<ITunesTop100VideosTask>() {
                @Override
                public void onResult(ITunesTop100VideosTask task) {
                    List<MusicVideoEntry> songs = task.getResult();
                    onLoadSuccess(songs);
                    updateHeaderCount();
                    loaded = true;
                }
            });
            TaskExecutor.executeTask(task, new Void[]{});
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getVideos holds only MusicVideoEntry items, in adapter order.
        ArrayList<MusicVideoEntry> videos = ((MusicVideoAdapter) listAdapter).getVideos();
        if (ListUtils.hasItems(videos)) {
            // position - 1 removes the single header row: a tap on ListView position 1 plays video
            // 0.
            OpenVideoEvent event = new OpenVideoEvent(context, videos, position - 1, true);
            EventBus.getInstance().post(event);
        }
    }

    private void updateHeaderCount() {
        if (isAdded()) {
            if (listAdapter != null) {
                // With 30 loaded videos the header reads the plural text for 30; an empty or
                // missing adapter hides it.
                int totalSubs = listAdapter.getCount();
                if (totalSubs > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    headerTitle.setText(getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, totalSubs, totalSubs));
                } else
                    headerView.setVisibility(View.GONE);
            } else
                headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks at most two levels up, either through a BackPressFragment parent such as
     * MusicVideoHostFragment or directly; only an ArtistTabFragment found there gets
     * toggleVideoView.
     */
    protected void notifyParentRefresh() {
        Fragment _host = getParentFragment();
        if (_host != null) {
            if (_host instanceof BackPressFragment) {
                _host = _host.getParentFragment();
                if (_host instanceof ArtistTabFragment) {
                    ((ArtistTabFragment) _host).toggleVideoView();
                }
            } else if (_host instanceof ArtistTabFragment) {
                ((ArtistTabFragment) _host).toggleVideoView();
            }
        }
    }
}
