/*
 * Shows an artist's events using two requests in sequence. loadPage asks the agenda service for
 * one page of agenda entries belonging to the current artist. listCallback hands a non-empty page
 * to queryEventsForIds, which asks the events service for the events with those ids that start
 * before or after now. Only this second result reaches onLoadSuccess, and the liked states of the
 * shown events are loaded after it; an empty first page is shown directly. Each row's more button
 * opens an action menu whose like and unlike choices both go to onLikeClicked.
 */
package app.ui.nowplaying;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.app.R;
import orion.lib.services.event.model.ArtistEventEntry;
import orion.lib.services.event.model.EventEntry;

/**
 * A view to show agenda information of artist
 */
public class ArtistEventFragment extends orion.app.ui.common.ObjectListFragment<EventEntry>
        implements orion.app.ui.common.ListHeaderAdapter.ItemClickListener {
    // Query events for a list of ids
    private ApiRequest filteredRequest;


    /**
     * Handles the first stage, the page of agenda entries; an error at this stage ends the load
     * through onLoadError, just as an error in queryEventsForIds does.
     */
    protected ApiCallback listCallback = new ApiCallback<ArtistEventEntry>() {

        @Override
        public void onSuccess(List<ArtistEventEntry> list) {
            // A non-empty page only holds agenda entries, so the events they point to must be
            // fetched before anything is shown; an empty page goes to onLoadSuccess as is.
            if (!ListUtils.isEmpty(list) ) {
                queryEventsForIds(list);
            } else {
                ArtistEventFragment.this.onLoadSuccess(list);
            }
        }

        @Override
        public void onError(Throwable e) {
            ArtistEventFragment.this.onLoadError(e);
        }
    };


    @Override
    protected ApiRequest createLoader() {
        // The agenda service request is created on first use and reused for every later page.
        if (loader == null) {
            loader = new ArtistAgendaServiceFactory(ServiceLocator.getInstance().getClient()).create();
        }
        return loader;
    }

    protected ApiRequest getFilteredRequest() {
        // Kept apart from loader because the second stage asks a different service, the events
        // one; it is also created once and reused.
        if (filteredRequest == null) {
            filteredRequest = new ArtistEventsServiceFactory(ServiceLocator.getInstance().getClient()).create();
        }
        return filteredRequest;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected boolean isMessageHeaderEnabled() {
        return false;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.artist_event_list_view_header;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Event);
    }

    @Override
    protected String getObjectType() {
        return "ArtistEvent";
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Created only once; setting this fragment as listener makes the rows' more buttons call
        // onItemMoreClick.
        if (this.listAdapter != null) {
            return this.listAdapter;
        } else {
            this.listAdapter = new EventListAdapter(this.hostActivity);
            ((EventListAdapter) this.listAdapter).listener = this;
            return this.listAdapter;
        }
    }

    @Override
    protected void loadPage(int page) {
        // A call made while a load is running is ignored, so the two stages of one page never
        // overlap with another page.
        if (!loading) {
            loading = true;

            // Calculate offset of page
            int start = Math.max(page - 1, 0);
            // Pages count from 1: page 1 gives offset 0, and page 3 with pageSize 20 gives 40;
            // page 0 or a negative page is clamped to offset 0.
            int fromIdx = start * pageSize;

            // Query list of artist agenda ids
            JSONObject artistFilter = null;
            // Without an objectId the filter stays null and the agenda request is not limited to
            // one artist.
            if (!TextUtils.isEmpty(objectId)) {
                JSONObject rootObjectTypeFilter = JsonUtils.wrap("Artist", "rootObjectType");
                // The artist id is sent encoded with IdCodec, while the agenda entries'
                // artistEventId values are decoded with IdCodec in queryEventsForIds.
                artistFilter = JsonUtils.put(rootObjectTypeFilter, IdCodec.encode(objectId), "rootObjectId");
            }
            // Entries come back sorted by their order field ascending, and ties go to the newest
            // created first.
            createLoader().load(fromIdx, pageSize, "order ASC,created DESC", artistFilter, null, listCallback);
        }
    }

    private void queryEventsForIds(List<ArtistEventEntry> artistAgendas) {
        // Prepare filter id
        JSONArray ids = new JSONArray();
        for (ArtistEventEntry item : artistAgendas) {
            // Each agenda entry contributes one decoded event id to the list that the "inq"
            // condition matches against.
            ids.put(IdCodec.decode(item.artistEventId));
        }
        JSONObject filterId = JsonUtils.wrap(ids, "inq");

        // Prepare filter date
        String currentDate = DateFormatter.formatIso(new Date());
        // filterType 1 keeps events that started before now; any other value keeps those starting
        // after now.
        JSONObject where = JsonUtils.wrap(currentDate, filterType == 1 ? "lt" : "gt");

        JSONObject filterDate = JsonUtils.wrap(where, "start");

        // The id condition is added under "id" to the same object that holds the "start"
        // condition, so one request applies both filters together.
        JsonUtils.put(filterDate, filterId, "id");

        // Exec query event data from their ids
        ApiRequest loader = getFilteredRequest();
        // The request starts at offset 0 and asks for as many rows as there were agenda entries,
        // because each id can match at most that many events; no sort order is given.
        loader.load(0, artistAgendas.size(), null, filterDate, new ApiCallback<EventEntry>() {
            @Override
            public void onSuccess(List<EventEntry> eventEntries) {
                // Show data to view
                ArtistEventFragment.this.onLoadSuccess(eventEntries);

                // Liked states of the shown events
                ArtistEventFragment.this.loadLikesFor(eventEntries, ArtistEventFragment.this.getObjectType());
            }

            @Override
            public void onError(Throwable t) {
                ArtistEventFragment.this.onLoadError(t);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // do nothing
    }

    @Override
    public void onItemMoreClick(Object object, int position) {
        if (object instanceof BaseEntry) {
            ActionMenu.show(hostActivity, (BaseEntry) object, new ActionMenu.ItemCallback() {
                @Override
                public void onItemSelected(String action) {
                    // The chosen action is compared case-insensitively with the localized like and
                    // unlike labels, and both labels lead to the same onLikeClicked call.
                    if (action.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Like)) ||
                            action.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Unlike))) {

                        // handle Like
                        onLikeClicked((BaseEntry) object);
                    }
                }
            });
        }
    }
}
