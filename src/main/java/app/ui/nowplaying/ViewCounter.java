/*
 * Sends view counts and abuse reports for content objects to the server. The six media types named
 * in updateViews are held as pending entries and sent only after ten unpaused ticks, while album
 * types are posted at once; other types and empty ids are dropped. A java.util.Timer ticks each
 * second and hands the work to a main-thread Handler. There flushPending counts the entries down,
 * posts those that reach zero and stops the timer once the map is empty.
 */
package app.ui.nowplaying;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ViewCounter {
    private static ViewCounter instance;

    public static ViewCounter getInstance() {
        if (instance == null) {
            instance = new ViewCounter();
        }
        return instance;
    }

    /**
     * Static, yet set by the private constructor, so both request objects are built once, on the
     * first getInstance call.
     */
    private static ApiRequest viewApi;
    private static ApiRequest reportApi;

    private Timer timer;
    private TimerTask timerTask;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by objectId, so a second update for the same id replaces the first and restarts its
     * ten-tick countdown; every access synchronizes on this map.
     */
    private final java.util.Map<String, PendingViewUpdate> pendingUpdates = new HashMap<>();

    private ViewCounter() {

        viewApi = new ViewApiFactory(ServiceLocator.getInstance().getApiClient()).create();
        reportApi = new ReportsFactory(ServiceLocator.getInstance().getApiClient()).create();
    }

    public void updateViews(String objectId, String objectType) {
        updateViews(objectId, objectType, false);
    }

    /**
     * Pausing freezes the countdown of an id that is already pending. Unknown or empty ids are
     * ignored, and resumeUpdate clears the flag the same way.
     */
    public void pauseUpdate(String objectId) {
        if (!TextUtils.isEmpty(objectId)) {
            synchronized (pendingUpdates) {
                PendingViewUpdate update = pendingUpdates.get(objectId);
                if (update != null) {
                    update.paused = true;
                }
            }
        }
    }

    public void resumeUpdate(String objectId) {
        if (!TextUtils.isEmpty(objectId)) {
            synchronized (pendingUpdates) {
                PendingViewUpdate update = pendingUpdates.get(objectId);
                if (update != null) {
                    update.paused = false;
                }
            }
        }
    }

    public void updateViews(String objectId, String objectType, boolean isSearchResult) {
        // Only these six media types wait. Album, ITunesAlbum and LocalAlbum get a zero delay and
        // are posted immediately.
        boolean willHasDelay = (objectType != null) && (objectType.equalsIgnoreCase("Song") ||
                objectType.equalsIgnoreCase("YouTubeVideo") ||
                objectType.equalsIgnoreCase("SoundCloudTrack") ||
                objectType.equalsIgnoreCase("MusicVideo") ||
                objectType.equalsIgnoreCase("LocalSong") ||
                objectType.equalsIgnoreCase("LocalVideo"));

        sendViewUpdate(objectId, objectType, isSearchResult, willHasDelay ? 10 : 0);
    }

    private void sendViewUpdate(final String objectId, final String objectType, final boolean isSearchResult, int delaySeconds) {
        boolean isSupportedObject = (objectType != null) && (objectType.equalsIgnoreCase("Album") ||
                objectType.equalsIgnoreCase("ITunesAlbum") ||
                objectType.equalsIgnoreCase("Song") ||
                objectType.equalsIgnoreCase("YouTubeVideo") ||
                objectType.equalsIgnoreCase("SoundCloudTrack") ||
                objectType.equalsIgnoreCase("MusicVideo") ||
                objectType.equalsIgnoreCase("LocalSong") ||
                objectType.equalsIgnoreCase("LocalVideo") ||
                objectType.equalsIgnoreCase("LocalAlbum")
        );
        if (!isSupportedObject) {
            Logger.info("Unsupported object type: " + objectType);
            return;
        }
        if (TextUtils.isEmpty(objectId)) {
            Logger.info("Unsupported null object id");
            return;
        }

        // delaySeconds only selects the path; the wait itself is the fixed countdown of 10
        // one-second ticks.
        if (delaySeconds > 0) {
            Logger.info("Update Views count with has delay for objectId:" + objectId);
            PendingViewUpdate update = new PendingViewUpdate();
            update.objectId = objectId;
            update.objectType = objectType;
            update.searchResult = isSearchResult;
            update.countdown = 10;

            synchronized (pendingUpdates) {
                pendingUpdates.put(objectId, update);
            }

            // Each new pending entry restarts the timer, so the first tick comes one second after
            // the latest call.
            startTimer();
        } else {
            Logger.info("Update Views count with no delay for objectId:" + objectId);
            String userId = SessionManager.getInstance().getUserId();
            // The raw id is encoded by IdCodec before sending, and "ref"=Search is added only for
            // search results.
            String encodedObjectId = IdCodec.encode(objectId);
            Map<String, Object> params = new HashMap<>();
            MapUtils.put(params, "userId", userId);
            MapUtils.put(params, "objectId", encodedObjectId);
            MapUtils.put(params, "objectType", objectType);
            if (isSearchResult) {
                MapUtils.put(params, "ref", "Search");
            }

            // Success and failure are only logged; a failed post is not retried.
            viewApi.post(params, new ApiCallback2<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry result) {
                    Logger.info(String.format("Update Views for objectId=%s, objectType=%s, isSearchResult=%s success",
                            objectId, objectType, isSearchResult ? "YES" : "NO"));
                }

                @Override
                public void onError(Throwable error) {
                    Logger.error(String.format("Update Views for objectId=%s, objectType=%s, isSearchResult=%s has error: %s",
                            objectId, objectType, isSearchResult ? "YES" : "NO", error));
                }
            });
        }
    }

    /**
     * Empty ids are ignored. Song, Album and MusicVideo are reported as "broken", every other type
     * as "spam", and the result is only logged.
     */
    public void reportObject(final String objectId, String objectType) {
        if (!TextUtils.isEmpty(objectId)) {
            String userId = SessionManager.getInstance().getUserId();
            String reportType = "spam";
            String objectIdValue = IdCodec.encode(objectId);

            if (objectType.equalsIgnoreCase("Song") || objectType.equalsIgnoreCase("Album") || objectType.equalsIgnoreCase("MusicVideo")) {
                reportType = "broken";
            }

            Map<String, Object> params = new HashMap<>();
            MapUtils.put(params, "userId", userId);
            MapUtils.put(params, "objectId", objectIdValue);
            MapUtils.put(params, "objectType", objectType);
            MapUtils.put(params, "reportType", reportType);

            reportApi.post(params, new ApiCallback2<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry result) {
                    Logger.info(String.format("Reported as Spam for objectId=%s", objectId));
                }

                @Override
                public void onError(Throwable error) {
                    Logger.error(String.format("Reported as Spam for objectId=%s has error: %s", objectId, error));
                }
            });
        }
    }

    /**
     * Cancels any running timer before creating a new one, so at most one timer is alive. The task
     * first fires after 1000 ms and then every 1000 ms.
     */
    private void startTimer() {
        cancelTimer();

        scheduleTask();

        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * A TimerTask cannot be scheduled twice, so a fresh one is built for every new Timer.
     */
    private void scheduleTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            // Runs on the Timer's own thread, so it posts to the main-thread handler and
            // flushPending runs there.
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flushPending();
                    }
                });
            }
        };
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Entries are collected first and removed after the loop, because removing from the HashMap
     * while iterating its values would make the iterator fail. Example: an entry at countdown 1
     * drops to 0, is posted through sendViewUpdate with zero delay and is then removed, while a
     * paused entry keeps its count.
     */
    private void flushPending() {
        synchronized (pendingUpdates) {
            ArrayList<PendingViewUpdate> toBeRemoved = new ArrayList<>();
            for (PendingViewUpdate update : pendingUpdates.values()) {
                if (!update.paused) {
                    update.countdown--;
                    if (update.countdown <= 0) {
                        toBeRemoved.add(update);
                    }
                }
            }
            if (toBeRemoved.size() > 0) {
                for (PendingViewUpdate update : toBeRemoved) {
                    Logger.info("Update views count for objectId:" + update.objectId);
                    sendViewUpdate(update.objectId, update.objectType, update.searchResult, 0);
                }
            }
            for (PendingViewUpdate update : toBeRemoved) {
                pendingUpdates.remove(update.objectId);
            }
            // With nothing left pending, the timer is cancelled; the next delayed update starts it
            // again.
            if (pendingUpdates.size() == 0) {
                cancelTimer();
            }
        }
    }
}
