/*
 * Loads the top videos for the configured country with ITunesTop100VideosTask and shows them
 * through YouTubeVideoAdapter under a count header. setupSearchHeader builds the header hidden,
 * and updateHeaderCount reveals it after a load once rows exist. onActivityCreated sets the grid
 * icon on the header's toggle. A tap posts an OpenVideoEvent with all data items and the tapped
 * entry's index, and the toggle walks up the fragment tree to reach ArtistTabFragment.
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
import orion.app.ui.main.ArtistTabFragment;
import orion.lib.services.itunes.task.ITunesTop100VideosTask;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Grid variant of the top video list, using YouTubeVideoAdapter. The header toggle asks an
 * enclosing ArtistTabFragment to switch to the list.
 */
public class MusicVideoGridFragment extends MusicVideoListFragment3 {
    /**
     * Added to the ListView, not the adapter, so it shifts ListView positions by one but not the
     * adapter count.
     */
    private View albumHeaderView;
    private TextView headerTitle;
    private ImageView toggleView;

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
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
        albumHeaderView = inflater.inflate(headerLayoutid, null, false);
        listView.addHeaderView(albumHeaderView, null, false);
        listView.setHeaderDividersEnabled(false);
        // Hidden until updateHeaderCount sees at least one row.
        albumHeaderView.setVisibility(View.GONE);

        headerTitle = (TextView) albumHeaderView.findViewById(R.id.ListItem_Title);
        // Play and shuffle buttons in the shared header layout are hidden; only the title and the
        // toggle are used.
        ImageView viewPlay = (ImageView) albumHeaderView.findViewById(R.id.ListItem_PlayImageView);
        viewPlay.setVisibility(View.GONE);
        ImageView viewShuffle = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ShuffleImageView);
        viewShuffle.setVisibility(View.GONE);

        // BUTTONS HANDLER
        toggleView = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ToggleImageView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyParentRefresh();
            }
        });
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // YouTubeVideoAdapter extends MusicVideoAdapter2, which onItemClick casts to in order to
        // call getDataItems.
        if (listAdapter == null) listAdapter = new YouTubeVideoAdapter(context);
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid icon marks this as the grid view; the list fragment puts a different icon on
        // the same toggle.
        TabIconUtils.applyTabIcon(getActivity(), toggleView, R.drawable.ic_22_view_grid1);
        // UPDATE HEADER
        updateHeaderCount();
    }

    @Override
    protected void loadPage(int pageIndex) {
        if (!loading) {
            loading = true;
            // UPDATE DATA
            String countryCode = AppConfig2.getInstance().getCountryCode();
            // Reads the country code at load time, so a country saved later applies to the next
            // load; pageIndex is not used.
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
        List<MusicVideoEntry> videos = ((MusicVideoAdapter2) listAdapter).getDataItems();
        // Posts only when videos exist. The tapped entry is found by taking one off the ListView
        // position for the header, so position 4 reads item 3, and its index is then looked up in
        // the data list.
        if (ListUtils.hasItems(videos)) {
            // INDEX
            int indexToPlay = videos.indexOf((MusicVideoEntry) getItemAt(position - 1)); // Cho header
            OpenVideoEvent event = new OpenVideoEvent(context, videos, indexToPlay, true);
            EventBus.getInstance().post(event);
        }
    }

    private void updateHeaderCount() {
        if (isAdded()) {
            if (listAdapter != null) {
                // Counts adapter rows only, so 50 videos show the plural text for 50.
                int totalSubs = listAdapter.getCount();
                if (totalSubs > 0) {
                    albumHeaderView.setVisibility(View.VISIBLE);
                    headerTitle.setText(getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, totalSubs, totalSubs));
                } else
                    albumHeaderView.setVisibility(View.GONE);
            } else
                albumHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks at most two levels: a BackPressFragment parent, such as MusicVideoHostFragment, is
     * skipped to reach its own parent; otherwise the direct parent is tried. Nothing happens when
     * neither is an ArtistTabFragment.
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
