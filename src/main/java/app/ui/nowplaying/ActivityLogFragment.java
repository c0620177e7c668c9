/*
 * Shows a paged list of activity logs, reading each page through the ActivityLogsFactory loader
 * into the ActivityLogAdapter, both made once and kept in the inherited fields. An empty objectId
 * makes the filter the signed-in user's id; otherwise it filters by root object type and the
 * encoded objectId. A tap opens the logged video or song through the event bus.
 */
package app.ui.nowplaying;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Activity log, newest first: the signed-in user's own, or the timeline of the object named by
 * "toObjectId" (an artist by default). A tap on a logged song or video plays it.
 */
public class ActivityLogFragment extends ObjectListFragment<ActivityLog> {

    @Override
    protected String getDefaultTitle() {
        return getString(TextUtils.isEmpty(objectId) ? R.string.MainTabFragment_ActivityLog : R.string.MainTabFragment_Timelines);
    }

    @Override
    protected String getObjectType() {
        return ActivityLog.MODEL_NAME;
    }

    /**
     * The type of the object whose timeline is shown.
     */
    protected String getRootObjectType() {
        // Returns a fixed type; a subclass can override it to show timelines of another kind of
        // root object.
        return "Artist";
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new ActivityLogAdapter(context);
        }
        return listAdapter;
    }

    @Override
    protected ApiRequest createLoader() {
        if (loader == null) {
            loader = new ActivityLogsFactory(ServiceLocator.getInstance().getClient()).create();
        }
        return loader;
    }

    @Override
    protected void loadPage(int page) {
        // A page request made while loading is true is dropped, not queued.
        if (!loading) {
            loading = true;
            JSONObject where;
            if (TextUtils.isEmpty(objectId)) {
                where = JsonUtils.wrap(SessionManager.getInstance().getUserId(), "userId");
            } else {
                where = JsonUtils.put(JsonUtils.wrap(getRootObjectType(), "rootObjectType"), IdCodec.encode(objectId), "rootObjectId");
            }
            // Pages count from 1: page 3 with pageSize 20 skips 40 rows, and page 0 or 1 both
            // start at row 0.
            createLoader().load(Math.max(page - 1, 0) * pageSize, pageSize, "created DESC", where, callback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift the list position, so they are subtracted before the item is looked
        // up.
        Object item = getItemAt(position - listView.getHeaderViewsCount());
        if (!(item instanceof ActivityLog)) {
            return;
        }
        BaseEntry entry = ((ActivityLog) item).objectEntry;
        if (entry instanceof MusicVideoEntry) {
            List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
            videos.add((MusicVideoEntry) entry);
            // The tapped video or song is opened as a one-item list starting at index 0; other
            // logged objects do nothing.
            EventBus.getInstance().post(new OpenVideoEvent(context, videos, 0, true));
        } else if (entry instanceof SongEntry) {
            List<SongEntry> songs = new ArrayList<SongEntry>();
            songs.add((SongEntry) entry);
            EventBus.getInstance().post(new OpenMusicEvent(context, songs, 0, false, getTitle()));
        }
    }
}
