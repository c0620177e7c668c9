/*
 * Shows a paged list of entries requested with type tv and sorted by order descending, and plays a
 * tapped entry. loadPage turns a 1-based page into an offset and sends one request through a
 * lazily built ApiRequest, with results handed to the inherited callback. A tap posts an
 * OpenVideoEvent for that single entry and then records a view.
 */
package orion.app.ui.appbongda;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.ViewCounter;
import app.ui.nowplaying.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaLiveTVFragment extends BaseTabFragment {

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_LiveTV);
    }
    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bongda_live_tv_fragment;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.Commons_No_Update);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter != null) {
            return listAdapter;
        }
        listAdapter = new BongdaLiveTVAdapter(getActivity());
        return listAdapter;
    }

    @Override
    protected ApiRequest getApiRequest() {
        if (apiRequest == null) {
            // Built once on first use and reused for every later page.
            apiRequest = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getApiClient()).build();
        }

        return apiRequest;
    }

    @Override
    protected void loadPage(int page) {
        // A call made while a load is in flight returns without sending a second request.
        if (loading) return;
        loading = true;

        // page index is 0-based here
        final int _page = Math.max(page - 1, 0);
        // Example: page 1 or page 0 gives offset 0, and page 3 with a pageSize of 20 gives offset
        // 40.
        int pageIndex = pageSize * _page;

        String type = "tv";
        // The filter is built from the value "tv" and the key "type" and is sent with every page
        // request.
        JSONObject filter = JsonUtils.wrap(type, "type");

        getApiRequest().load(pageIndex, pageSize, getSortOrders(), filter, callback);
    }


    @Override
    protected ArrayList<String> getSortOrders() {
        ArrayList<String> orderList = new ArrayList<String>();
        orderList.add("order DESC");
        return orderList;
    }

    @Override
    public void onItemMoreClick(Object obj, int position) {

    }

    @Override
    public void  onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        List<MusicVideoEntry> entries = ((BongdaLiveTVAdapter)listAdapter).getEntries();
        // No header offset is applied because the header is disabled. Taps outside the entries
        // list are ignored.
        if (ListUtils.isEmpty(entries) || i < 0 || i >= entries.size())
            return;
        List<MusicVideoEntry> selected = new ArrayList<MusicVideoEntry>();
        selected.add(entries.get(i));

        // The event gets a one-item list, so index 0 is the tapped entry, and playback starts at
        // once.
        final OpenVideoEvent event = new OpenVideoEvent(context, selected, 0, true);
        event.playImmediately = true;

        EventBus.getInstance().post(event);

        final MusicVideoEntry entry = (MusicVideoEntry) ((BongdaLiveTVAdapter)listAdapter).getItem(i);
        ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
    }


}
