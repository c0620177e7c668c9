/*
 * Singleton that repeatedly sends a background GET to the poll URL from AppSettings, once every
 * poll-time seconds. The runnable reposts itself after each run, so a single chain keeps going
 * until pause, a zero poll time or an empty URL stops it.
 */
package app.ui.nowplaying;

import android.os.Handler;
import android.text.TextUtils;

public class PollScheduler {
    private static PollScheduler instance;

    public static PollScheduler getInstance() {
        if (instance == null) {
            instance = new PollScheduler();
        }
        return instance;
    }

    private Handler handler;
    private boolean paused;

    PollScheduler() {
        // A no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must happen on a thread that has one.
        handler = new Handler();
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                TaskExecutor.executeTask(new PollTask(AppSettings.getInstance().getPollUrl(), new SimpleCallback<PollTask>() {
                    @Override
                    public void onResult(PollTask result) {
                        Logger.info("Poll Url execute success");
                    }
                }));

                reschedule();
            }
        }
    };

    public void pause() {
        // Only sets the flag: a run that is already posted still fires, sees paused and ends the
        // chain without reposting.
        paused = true;
    }

    public void resume() {
        paused = false;

        reschedule();
    }

    public void reschedule() {
        int pollTime = AppSettings.getInstance().getPollTime();
        String pollUrl = AppSettings.getInstance().getPollUrl();
        if (paused || pollTime == 0 || TextUtils.isEmpty(pollUrl)) {
            if (handler != null) {
                handler.removeCallbacks(pollRunnable);
            }
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Removing before posting keeps one pending run. Settings are read again on each call,
            // so a poll time of 30 gives a 30,000 ms delay.
            handler.postDelayed(pollRunnable, pollTime * 1000);
        }
    }
}
