/*
 * App-specific strings, resources and builders that the music core reads through
 * PlayerController.getActions. The service registers its receiver for the play/pause, launch,
 * next, previous and stop actions and matches them with equals, so each must be non-null.
 */
package orion.lib.musicplayercore;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * What the playback service needs from the app for its notification, widgets and UI broadcasts.
 */
public abstract class NotificationConfig implements PlayerActions {
    protected final Context appContext;

    public NotificationConfig(Context context) {
        // Keeping the application context means the config never holds an activity alive.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Action of the local broadcast that carries UI updates.
     */
    public abstract String getUpdateUiBroadcast();

    public abstract String getLaunchNowPlayingAction();

    public abstract String getStopAction();

    public abstract String getChangeTrackAction();

    public abstract int getDefaultArtwork();

    public abstract void updateWidgets(Context context);

    public abstract Notification createNotification(Context context, Track track);

    public abstract Class<? extends Activity> getNotificationActivity();

    public abstract Intent getNotificationIntent(Context c);
}
