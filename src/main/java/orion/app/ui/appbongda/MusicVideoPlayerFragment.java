/*
 * Shows the comments for the video that VideoPlaybackController is currently playing. For live
 * entries it also shows a bar with a view count and a spinner for switching between the entry's
 * episodes. reload compares the current entry's id with modelId and, on a mismatch, clears
 * modelId. reloadFirstPage then loads the video detail first, which sets modelId and modelType and
 * calls reloadFirstPage again, so comment pages are loaded through loadPage. Results arrive
 * through commentCallback, matching push events trigger a reload, and a comment action opens a
 * replies screen.
 */
package orion.app.ui.appbongda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.ArtistSelectedEvent;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.ViewCounter;
import app.ui.nowplaying.CommentListFragment;
import app.ui.nowplaying.ReplyListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.pushnotification.GcmEvent;
import orion.app.pushnotification.GcmResponse;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.EpisodeVideoEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoPlayerFragment extends CommentListFragment {
    /**
     * Created on first use by getDataService and reused for every detail query.
     */
    private ApiRequest dataService;

    private TextView viewsCountView;

    private Spinner serverSpinner;
    /**
     * Kept in a field so that each comment page load hands its result to onLoadSuccess or
     * onLoadError.
     */
    private final ListCallback commentCallback = new ListCallback<CommentEntry>() {
        @Override
        public void onSuccess(List<CommentEntry> list) {
            MusicVideoPlayerFragment.this.onLoadSuccess(list);
        }

        @Override
        public void onError(Throwable e) {
            MusicVideoPlayerFragment.this.onLoadError(e);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View onCreateView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        // Saved so createFooter can reuse it.
        this.inflater = inflater;
        return onCreateView;
    }

    protected ApiRequest getDataService() {
        if (this.dataService == null) {
            this.dataService = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getClient()).build();
        }
        return this.dataService;
    }

    private void createFooter() {
        // If onCreateView has not run yet, an inflater is built from the activity. If there is
        // neither, no bar is built.
        if (this.inflater == null && this.activity != null) {
            this.inflater = LayoutInflater.from(this.activity);
        }
        if (this.inflater != null) {
            // attachToRoot is false, so parentView only supplies layout parameters, and the view
            // is attached to serverContainer at the end.
            View inflate = this.inflater.inflate(R.layout.bongda_server_selection_view, this.parentView, false);
            this.viewsCountView = (TextView) inflate.findViewById(R.id.views_count);
            this.serverSpinner = (Spinner) inflate.findViewById(R.id.change_server_spinner);
            // Captured as final, so the listener switches episodes within the entry shown when the
            // bar was built. Its episodes are iterated without a null check, which relies on
            // reload having checked them.
            final MusicVideoEntry currentEntry = VideoPlaybackController.getInstance().getCurrentEntry();
            List arrayList = new ArrayList();
            // One spinner entry per episode title, in episode order, so a spinner position is also
            // an episode index.
            for (EpisodeVideoEntry episodeVideoEntry : currentEntry.episodes) {
                arrayList.add(episodeVideoEntry.channelName);
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, arrayList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.serverSpinner.setAdapter(arrayAdapter);
            // Each reload builds a new bar, which starts at the episode playing.
            int selected = VideoPlaybackController.getInstance().getSavedPosition();
            // Out-of-range saved positions, such as -1, or 3 with two episodes, leave the spinner
            // on its default first item.
            if (selected >= 0 && selected < arrayList.size()) {
                this.serverSpinner.setSelection(selected);
            }
            this.serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The selection event Android fires for the position already playing, such as
                    // the one after setSelection above, does nothing, so the entry is not switched
                    // again. A different position is stored first, and then switchEntry is called
                    // with the same entry.
                    if (VideoPlaybackController.getInstance().getSavedPosition() != position && currentEntry.episodes != null && position < currentEntry.episodes.size()) {
                        VideoPlaybackController.getInstance().setSavedPosition(position);
                        VideoPlaybackController.getInstance().switchEntry(currentEntry);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Old views are removed first, so repeated reloads keep a single bar. The value 0 is
            // View.VISIBLE.
            this.serverContainer.removeAllViews();
            this.serverContainer.addView(inflate);
            this.serverContainer.setVisibility(0);
        }
    }

    public void reload() {
        MusicVideoEntry entry = VideoPlaybackController.getInstance().getCurrentEntry();
        // The bar is built only when the entry exists, its description equals "live" in any case,
        // and it has at least one episode.
        if (!(entry == null || !"live".equalsIgnoreCase(entry.description) || entry.episodes == null || entry.episodes.size() <= 0)) {
            createFooter();
            int selected = VideoPlaybackController.getInstance().getSavedPosition();
            if (selected >= 0 && selected >= entry.episodes.size()) {
            }
            try {
                // Shown count adds a fixed offset and a random amount to the real one
                int i = (entry.viewsCount + 500) + ((int) (Math.random() * 100.0d));
                if (this.viewsCountView != null) {
                    this.viewsCountView.setText(this.activity.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalViews, i, new Object[]{"" + i}));
                }
            } catch (Throwable e) {
            }
        }
        // A missing entry, an empty id, or an id that differs from modelId forces a fresh detail
        // load. A matching id keeps the comments already loaded.
        if (entry == null || TextUtils.isEmpty(entry.id) || !entry.id.equalsIgnoreCase(this.modelId)) {
            this.modelId = null;
            reloadFirstPage();
        }
    }

    @Override
    protected void reloadFirstPage() {
        // A null modelId means no detail has been fetched for the current entry, so there is
        // nothing to query comments for yet.
        if (this.modelId == null) {
            loadMusicVideoDetail();
        } else {
            super.reloadFirstPage();
        }
    }

    private void loadMusicVideoDetail() {
        MusicVideoEntry entry = VideoPlaybackController.getInstance().getCurrentEntry();
        // Asks for one record, at offset 0 with limit 1, filtered by the decoded entry id. With no
        // entry or id the filter is null. Errors are ignored and leave modelId null.
        getDataService().load(0, 1, null, entry != null && entry.id != null ? JsonUtils.wrap(IdCodec.decode(entry.id), "id") : null, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> list) {
                if (!ListUtils.isEmpty(list)) {
                    MusicVideoEntry musicVideoEntry = list.get(0);
                    MusicVideoPlayerFragment.this.modelId = musicVideoEntry.id;
                    MusicVideoPlayerFragment.this.modelType = musicVideoEntry.getObjectType();
                    // Entries not yet marked as loaded are also announced with an
                    // ArtistSelectedEvent.
                    if (!musicVideoEntry.loaded) {
                        EventBus.getInstance().post(new ArtistSelectedEvent(musicVideoEntry, true, null));
                    }
                    // modelId is now set, so this call goes to the base paging instead of back
                    // into the detail load.
                    MusicVideoPlayerFragment.this.reloadFirstPage();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    protected void loadPage(int i) {
        if (!this.loading) {
            this.loading = true;
            JSONObject json;
            try {
                json = new JSONObject();
                // The object id is sent with a leading underscore, for example "_abc" for modelId
                // "abc".
                json.put("objectId", "_" + this.modelId);
                json.put("objectType", this.modelType);
            } catch (JSONException e) {
                Logger.d("JSONException:" + e);
                json = null;
            }
            JSONArray jsonArray = new JSONArray();
            // "owner" is the only item in the array argument passed to the comment query.
            jsonArray.put("owner");
            // Page 1 and page 0 both start at offset 0. With pageSize 20, page 3 starts at 40. If
            // building the filter fails, the query runs with a null filter.
            this.commentService.load(this.pageSize * Math.max(i - 1, 0), this.pageSize, getSortOrder(), json, jsonArray, this.commentCallback);
        }
    }

    @Subscribe
    public void gcmUpdateNotificationActionEvent(GcmEvent gcmEvent) {
        GcmResponse gcmResponse = gcmEvent.response;
        // Only "u" notifications are handled, and only when itemId matches modelId ignoring case.
        // All other notifications are ignored.
        if ("u".equalsIgnoreCase(gcmResponse.notificationType)) {
            String str = gcmResponse.itemId;
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(this.modelId)) {
                reloadFirstPage();
            }
        }
    }

    @Override
    public void onCommentAction(CommentEntry commentEntry, boolean forceShowKeyboard) {
        // The comment's view count is updated before the replies screen opens.
        ViewCounter.getInstance().updateViews(commentEntry.id, commentEntry.getObjectType());
        // Opens the replies screen for this comment. forceShowKeyboard asks it to show the keyboard
        // at once.
        Intent intent = new Intent(this.activity, SimpleFragmentActivity.class);
        // These extras tell SimpleFragmentActivity which fragment to host and which title to show.
        // They also pass the comment's id, its type, the keyboard flag and the comment itself.
        intent.putExtra("frmtClzz", ReplyListFragment.class);
        intent.putExtra("titleRsId", R.string.TimelineCommentListViewFragment_Replies);
        intent.putExtra(CommentListFragment.EXTRA_MODEL_ID, commentEntry.id);
        intent.putExtra(CommentListFragment.EXTRA_MODEL_TYPE, commentEntry.getObjectType());
        intent.putExtra(CommentListFragment.EXTRA_FORCE_SHOW_KEYBOARD, forceShowKeyboard);
        intent.putExtra("baseEntry", commentEntry);
        this.activity.startActivity(intent);
    }
}
