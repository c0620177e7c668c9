/*
 * Lists SoundCloud tracks that match a keyword taken from the fragment arguments, restricted by a
 * filter type that is set to "streamable" here and read through getFilterType. Pages are requested
 * from SoundcloudService with the app's API key, and the results go to onLoadSuccess or
 * onLoadError. Tapping a row posts an OpenMusicEvent carrying the whole adapter list and the index
 * of the tapped entry. The title is the keyword when one is present.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.services.itunes.ITunesServiceCallback;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.soundcloud.SoundcloudService;

public class SoundcloudSearchFragment extends BaseListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read before the super call so that searchQuery is set when the base
        // setup runs.
        if (getArguments() != null) {
            searchQuery = getArguments().getString(EXTRA_KEYWORD);
            artist = getArguments().getString(EXTRA_ARTIST);
        }
        filterType = "streamable";
        super.onActivityCreated(savedInstanceState);
    }


    private String artist;
    private String filterType;


    @Override
    protected boolean isPaginated() {
        return false;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.search_filter_list_view_header_soundcloud;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new SearchAdapter(context);
        }
        return listAdapter;
    }

    protected String getFilterType() {
        return filterType;
    }

    @Override
    protected void loadPage(int page) {
        // Calls made while loading is true are dropped, so only one track request runs at a time.
        if (!loading) {
            loading = true;
            // Pages are 1-based: pages 0 and 1 give offset 0, and page 2 with a pageSize of 25
            // gives offset 25.
            int offset = Math.max((page - 1), 0) * pageSize;
            String query = searchQuery;
            SoundcloudService.singleton.getTrackListByQuery(pageSize, offset, getFilterType(), query, AppSettings.getInstance().getSoundCloudApiKey(), new ITunesServiceCallback<SongEntry>() {

                @Override
                public void loadedItems(List<SongEntry> response) {
                    onLoadSuccess(response);
                }

                @Override
                public void onFailed(Throwable e) {
                    onLoadError(e);
                }
            });
        }
    }

    @Override
    protected String getDefaultTitle() {
        // An empty or null keyword falls back to the base title.
        return !TextUtils.isEmpty(searchQuery) ? searchQuery : super.getDefaultTitle();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        ArrayList<BaseEntry> list = ((BaseListAdapter) listAdapter).getEntries();
        if (!ListUtils.isEmpty(list)) {
            // The header rows are subtracted from the tapped position to find the entry, and its
            // index in the full list tells the player where to start.
            EventBus.getInstance().post(new OpenMusicEvent(context, list, list.indexOf(getItemAt(position - listView.getHeaderViewsCount())), false, getDefaultTitle()));
        }
    }

    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_ARTIST = "artist";
}
