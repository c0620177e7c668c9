package orion.app;

import android.app.Application;

import orion.app.player.video.service.VideoPlaybackController;

/**
 * Start-up work of the app itself, run once the settings are loaded.
 */
public class AppStartupHelper {

    /**
     * The video controller gets the application context, from which it starts its service and
     * resolves the stream urls of the entries it plays.
     */
    public void init(Application application) {
        VideoPlaybackController.getInstance(application);
    }
}
