/*
 * Pages the videos of the playlist in playlistId into a VideoAdapter; the clip and playlist
 * fragments extend it and only fill in playlistId. loadPage makes a fresh callback and asks
 * YoutubeVideoRepository for the page after nextPageToken. The callback maps the results to
 * MusicVideoEntry on the UI thread, saves the next token and clears loading. An empty next token
 * sets lastPageLoaded, which stops loadPage until onRefresh clears it along with the token.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

public class VideoListFragment extends BaseListFragment {
    /**
     * Set by subclasses before super.onActivityCreated; loadPage sends no request while it is
     * empty.
     */
    public String playlistId;

    protected String nextPageToken;
    protected YoutubeResultCallback pageCallback;
    /**
     * True once a reply arrives with an empty next token; paging then stops.
     */
    protected boolean lastPageLoaded;

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onEmptyRetry() {

    }

    @Override
    public boolean onRefresh() {
        // Both are cleared so paging restarts from the first page and is no longer blocked.
        nextPageToken = null;
        lastPageLoaded = false;
        reloadFirstPage();
        return true;
    }

    protected void initLoader() {
        if (pageCallback != null) {
            pageCallback = null;
        }
        // A new callback is made for each page request, replacing the previous reference.
        pageCallback = new YoutubeResultCallback<SearchItemResult>() {
            @Override
            public void onResult(final List<SearchItemResult> results, final String nextToken) {
                // The result is handled on the UI thread because it changes the adapter and the
                // paging fields that loadPage reads.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<MusicVideoEntry> entries = new ArrayList<>();
                        if (results != null) {
                            for (SearchItemResult item : results) {
                                MusicVideoEntry entry = new MusicVideoEntry();
                                entry.id = item.name;
                                entry.channelName = item.title;
                                entry.channelId = item.name;
                                entry.subtitle = item.thumbnailUrl;
                                entry.durationSec = item.duration;
                                entries.add(entry);
                            }
                        }
                        onLoadSuccess(entries);
                        // This token is sent with the next page request. Clearing loading lets
                        // loadPage fetch again.
                        nextPageToken = nextToken;
                        // An empty or null token marks the end, so a playlist of one page loads
                        // once and then stops.
                        lastPageLoaded = TextUtils.isEmpty(nextToken);
                        loading = false;
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                // Errors go to onLoadError directly, without the UI-thread hop used for results.
                onLoadError(t);
            }
        };
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        if (menu != null) {
            // All items are removed, so this list shows no options menu entries.
            menu.clear();
        }
        return true;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter != null) {
            return listAdapter;
        }
        VideoAdapter adapter = new VideoAdapter(hostActivity);
        adapter.listener = this;
        listAdapter = adapter;
        return listAdapter;
    }

    /**
     * Starts the next page load. It is ignored while a request is in flight. The first request
     * sends a null token. With an empty playlistId it logs and shows the error view, and loading
     * stays true.
     */
    @Override
    protected void loadPage(int totalItemCount) {
        if (!loading && !lastPageLoaded) {
            initLoader();
            loading = true;
            if (pageCallback != null && !TextUtils.isEmpty(playlistId)) {
                YoutubeVideoRepository.INSTANCE.loadPlaylistVideos(playlistId, nextPageToken, pageCallback);
            } else if (TextUtils.isEmpty(playlistId)) {
                Logger.log("Playlist id is empty");
                setEmptyState(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The queue runs from the tapped position to the end and playback starts at its index 0;
        // tapping position 2 of 5 queues 3 videos. The tapped video's id is then counted as a view
        // under YouTubeVideo.
        MusicVideoEntry entry = (MusicVideoEntry) listAdapter.getItem(arg2);
        ArrayList<MusicVideoEntry> videoQueue = new ArrayList<>();
        for (int i = arg2; i < listAdapter.getCount(); i++) {
            videoQueue.add((MusicVideoEntry) listAdapter.getItem(i));
        }
        EventBus.getInstance().post(new OpenVideoEvent(hostActivity, videoQueue, 0, true));
        ViewCounter.getInstance().updateViews(entry.id, "YouTubeVideo");
    }

    @Override
    public void onItemMoreClick(final Object item, int position) {
        // Only MusicVideoEntry items get the dialog; anything else is ignored.
        if (item instanceof MusicVideoEntry) {
            final MusicVideoEntry entry = (MusicVideoEntry) item;
            ArrayList<String> options = new ArrayList<>();
            options.add(hostActivity.getResources().getString(R.string.Menu_Option_Action_Download));
            options.add(hostActivity.getResources().getString(R.string.Menu_Option_Action_Cancel));
            ActionDialog.show(hostActivity, options, new ActionDialog.ActionCallback() {
                @Override
                public void onActionSelected(String option) {
                    // The option is matched by its label text, ignoring case; only Download posts
                    // an AddToDownloadEvent, and Cancel posts nothing.
                    if (option.equalsIgnoreCase(hostActivity.getResources().getString(R.string.Menu_Option_Action_Download))) {
                        AddToDownloadEvent addToDownloadEvent = new AddToDownloadEvent(entry);
                        EventBus.getInstance().post(addToDownloadEvent);
                    }
                }
            });
        }
    }
}
