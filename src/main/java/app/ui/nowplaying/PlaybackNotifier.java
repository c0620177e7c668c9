/*
 * Supplies the player library's NotificationConfig with this app's broadcast action names, default
 * artwork, widget refresh and the now-playing notification. Each action-name getter builds its
 * string once from the application package name and caches it in a static field, so every instance
 * in the process shares the same names. createNotification picks an expanded or a compact
 * RemoteViews layout by platform version. Both builders read the play state and single-track mode
 * from the PlayerController singleton and wire each button to a broadcast PendingIntent that
 * carries one of those cached actions.
 */
package app.ui.nowplaying;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.player.music.widgetProviders.AlbumArtWidgetProvider;
import orion.app.player.music.widgetProviders.BlurredWidgetProvider;
import orion.app.player.music.widgetProviders.LargeWidgetProvider;
import orion.app.player.music.widgetProviders.SmallWidgetProvider;
import orion.lib.musicplayercore.NotificationConfig;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Track;

/**
 * This class is responsible for everything that occurs in the notification and widget.
 */
public abstract class PlaybackNotifier extends NotificationConfig {
    /**
     * Returned by getUpdateUiBroadcast; unlike the other action names it is a fixed constant and
     * does not depend on the package name.
     */
    public static final String UPDATE_UI_BROADCAST = "com.airfile.musicplayer.NEW_SONG_UPDATE_UI";

    /**
     * These are lazily filled caches for the action names, where null means not yet computed.
     * Because they are static, the first instance to ask fixes each value for the whole process,
     * and later instances reuse it.
     */
    static String launchNowPlayingAction;
    static String playPauseAction;
    static String nextAction;
    static String previousAction;
    static String stopAction;
    static String changeTrackAction;

    /**
     * The action getters below build their names from appContext's package name, so they need
     * whatever this constructor hands to NotificationConfig.
     */
    public PlaybackNotifier(Context context) {
        super(context);
    }

    /**
     * Returns the name of the broadcast to use for updating your UI
     */
    @Override
    public String getUpdateUiBroadcast() {
        return UPDATE_UI_BROADCAST;
    }

    /**
     * Returns the name of the action to use for starting [launching] the player or playing/pausing
     * the current track. This is used to generate the PendingIntent sent by the notification.
     */
    @Override
    public String getLaunchNowPlayingAction() {
        // The check-then-assign is not synchronized, so concurrent first calls may both build the
        // string, but both build equal values and the cache stays consistent.
        if (launchNowPlayingAction != null) {
            return launchNowPlayingAction;
        } else {
            // For a package named org.sample.player this yields
            // org.sample.player.LAUNCH_NOW_PLAYING_ACTION; any receiver must listen for exactly
            // this string.
            launchNowPlayingAction = appContext.getPackageName() + ".LAUNCH_NOW_PLAYING_ACTION";
            return launchNowPlayingAction;
        }
    }

    /**
     * Returns the action broadcast when the notification body is tapped; it is built and cached
     * the same way as the other action names.
     */
    @Override
    public String getPlayPauseAction() {
        if (playPauseAction != null) {
            return playPauseAction;
        } else {
            // For example, package org.sample.player gives org.sample.player.PLAY_PAUSE_ACTION.
            playPauseAction = appContext.getPackageName() + ".PLAY_PAUSE_ACTION";
            return playPauseAction;
        }
    }

    /**
     * Returns the name of the action used to skip to the next track.
     */
    @Override
    public String getNextAction() {
        if (nextAction != null) {
            return nextAction;
        } else {
            // Same pattern as the others: package name plus a fixed suffix, here .NEXT_ACTION.
            nextAction = appContext.getPackageName() + ".NEXT_ACTION";
            return nextAction;
        }
    }

    /**
     * Returns the name of the action used to skip to the previous track.
     */
    @Override
    public String getPreviousAction() {
        if (previousAction != null) {
            return previousAction;
        } else {
            previousAction = appContext.getPackageName() + ".PREVIOUS_ACTION";
            return previousAction;
        }
    }

    /**
     * Returns the name of the action used to cancel the service (stop playback)
     */
    @Override
    public String getStopAction() {
        if (stopAction != null) {
            return stopAction;
        } else {
            // The notification's collapse button sends this action, in both layouts.
            stopAction = appContext.getPackageName() + ".STOP_ACTION";
            return stopAction;
        }
    }

    /**
     * Returns the action to launch to play the track or change track.
     */
    @Override
    public String getChangeTrackAction() {
        if (changeTrackAction != null) {
            return changeTrackAction;
        } else {
            // The suffix here is WIDGET_CHANGE_TRACK, so this name does not follow the _ACTION
            // ending of the other cached names.
            changeTrackAction = appContext.getPackageName() + ".WIDGET_CHANGE_TRACK";
            return changeTrackAction;
        }
    }

    /**
     * Returns a default drawable to use when the track has no album art to show.
     */
    @Override
    public int getDefaultArtwork() {
        // Returned as a drawable resource id rather than a decoded bitmap.
        return R.drawable.circle_default_drawable;
    }

    /**
     * Update any AppWidgets you've setup.
     *
     * @param context    The Context to update
     */
    @Override
    public void updateWidgets(Context context) {
        // One try block covers all four providers, so an exception from any of them skips the
        // broadcasts after it and is only logged.
        try {
            // Start smallWidget
            Intent intent = new Intent(context, SmallWidgetProvider.class);
            // The explicit component, ACTION_APPWIDGET_UPDATE and the EXTRA_APPWIDGET_IDS array
            // form a standard widget update addressed only to this provider; if no widget of it is
            // placed, the id array is empty.
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, SmallWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);

            // Same pattern repeated for the large, blurred and album-art providers; each queries
            // its own ComponentName, so ids are never mixed between providers.
            Intent largeIntent = new Intent(context, LargeWidgetProvider.class);
            largeIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] largeIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, LargeWidgetProvider.class));
            largeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, largeIds);
            context.sendBroadcast(largeIntent);

            Intent blurredIntent = new Intent(context, BlurredWidgetProvider.class);
            blurredIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] blurredWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, BlurredWidgetProvider.class));
            blurredIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, blurredWidgetIDs);
            context.sendBroadcast(blurredIntent);

            Intent albumArtIntent = new Intent(context, AlbumArtWidgetProvider.class);
            albumArtIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] aartidd = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, AlbumArtWidgetProvider.class));
            albumArtIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, aartidd);
            context.sendBroadcast(albumArtIntent);

        } catch (Exception e) {
            Logger.d("Exception:" + e);
        }
    }

    /**
     * Creates the notification for the given track.
     */
    @Override
    public Notification createNotification(Context context, Track track) {
        // JELLY_BEAN is API 16, the first level with Notification.bigContentView, so older devices
        // get only the single compact layout.
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = buildExpandedNotification(context, track);
        } else {
            notification = buildCompactNotification(context, track);
        }
        return notification;
    }

    /**
     * If you'd like the notification to go to a certain activity onClick then we can store that
     * here.
     */
    @Override
    public Class<? extends Activity> getNotificationActivity() {
        // Returns null rather than an activity class; getNotificationIntent below supplies an
        // intent for MainActivity instead.
        return null;
    }

    /**
     * Returns an intent that opens the main screen.
     */
    @Override
    public Intent getNotificationIntent(Context c) {
        // A new explicit intent is created on each call.
        return new Intent(c, MainActivity.class);
    }

    /**
     * Builds an enhanced notification for JB and up.
     */
    @SuppressLint("NewApi")
    private Notification buildExpandedNotification(Context c, Track t) {
        // Both views are filled with the same track data and intents; the expanded view also shows
        // the genre and uses its own ids with the expanded prefix.
        Logger.log("Build notification for JB and up");

        // getService() is dereferenced below without a null check, so this builder expects the
        // playback service to exist when it runs.
        final PlayerController mediaManager = PlayerController.getInstance();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        // Ongoing with auto-cancel off means the notification cannot be swiped away and is not
        // removed by a tap; the flags set at the end keep the same behaviour.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        // Tapping the notification body broadcasts the play/pause action rather than opening an
        // activity.
        final Intent stoppedIntent = new Intent();
        stoppedIntent.setAction(getPlayPauseAction());
        // Every PendingIntent in this method uses request code 0 and no flags, so they are told
        // apart only by their action strings; two intents with the same action would resolve to
        // one shared PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, stoppedIntent, 0);
        builder.setContentIntent(contentIntent);

        // The collapsed layout is passed through the builder, while the expanded one is attached
        // to the Notification after build.
        RemoteViews contentView = new RemoteViews(c.getPackageName(),
                R.layout.mp_notification_custom_layout);
        RemoteViews bigContentView = new RemoteViews(c.getPackageName(),
                R.layout.mp_notification_custom_expanded_layout);

        final Intent previousIntent = new Intent();
        previousIntent.setAction(getPreviousAction());
        // The on-screen play button sends this launch-now-playing broadcast, not the play/pause
        // one used by the notification body.
        final PendingIntent previousAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, previousIntent, 0);
        final Intent launchIntent = new Intent();
        launchIntent.setAction(getLaunchNowPlayingAction());
        final PendingIntent contentAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, launchIntent, 0);
        final Intent nextIntent = new Intent();
        nextIntent.setAction(getNextAction());
        final PendingIntent nextAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, nextIntent, 0);
        final Intent stopIntent = new Intent();
        stopIntent.setAction(getStopAction());
        final PendingIntent stopAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, stopIntent, 0);

        contentView.setImageViewResource(R.id.notification_background_view,
                R.drawable.mp_notification_bg);
        bigContentView.setImageViewResource(R.id.notification_background_view,
                R.drawable.mp_notification_bg);

        // The icon reflects the play state only at build time; a new notification must be built to
        // show a later change.
        if (mediaManager.getService().isPlaying()) {
            contentView.setImageViewResource(R.id.notification_base_play,
                    R.drawable.ic_32_music_widget_pause);
            bigContentView.setImageViewResource(R.id.notification_expanded_base_play,
                    R.drawable.ic_32_music_widget_pause);
        } else {
            contentView.setImageViewResource(R.id.notification_base_play,
                    R.drawable.ic_32_music_widget_play);
            bigContentView.setImageViewResource(R.id.notification_expanded_base_play,
                    R.drawable.ic_32_music_widget_play);
        }

        // The collapsed view gets only title and artist; the genre appears only in the expanded
        // view.
        bigContentView.setTextViewText(R.id.notification_expanded_base_line_one, t.getTitle());
        bigContentView.setTextViewText(R.id.notification_expanded_base_line_two, t.getArtist());
        bigContentView.setTextViewText(R.id.notification_expanded_base_line_three, t.getGenre());
        contentView.setTextViewText(R.id.notification_base_line_one, t.getTitle());
        contentView.setTextViewText(R.id.notification_base_line_two, t.getArtist());

        // In single-track mode only the play button is wired, and previous and next keep the
        // layout's own visibility with no click intent. Otherwise both are made visible and bound
        // to the next and previous broadcasts.
        if (mediaManager.isSingleTrackMode()) {
            bigContentView.setOnClickPendingIntent(R.id.notification_expanded_base_play, contentAction);
            contentView.setOnClickPendingIntent(R.id.notification_base_play, contentAction);
        } else {
            bigContentView.setViewVisibility(R.id.notification_expanded_base_previous,
                    View.VISIBLE);
            bigContentView.setViewVisibility(R.id.notification_expanded_base_next,
                    View.VISIBLE);
            bigContentView.setOnClickPendingIntent(R.id.notification_expanded_base_play, contentAction);
            bigContentView.setOnClickPendingIntent(R.id.notification_expanded_base_next, nextAction);
            bigContentView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, previousAction);

            // now for small
            contentView.setViewVisibility(R.id.notification_base_previous,
                    View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_base_next,
                    View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.notification_base_play, contentAction);
            contentView.setOnClickPendingIntent(R.id.notification_base_next, nextAction);
            contentView.setOnClickPendingIntent(R.id.notification_base_previous, previousAction);

        }

        // The collapse button on either layout sends the stop action.
        bigContentView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, stopAction);
        contentView.setOnClickPendingIntent(R.id.notification_base_collapse, stopAction);

        // The bitmap comes straight from the track; YouTubeSongEntry, for one, leaves it null when
        // its artwork fails to load.
        bigContentView.setImageViewBitmap(R.id.notification_expanded_base_image, t.getArtwork());
        contentView.setImageViewBitmap(R.id.notification_base_image, t.getArtwork());


        // setContent applies only the collapsed view; the expanded view is assigned directly on
        // the built Notification because it does not go through the builder.
        builder.setContent(contentView);
        Notification notification = builder.build();
        notification.bigContentView = bigContentView;

        // This assignment replaces every flag the builder set with exactly ongoing,
        // foreground-service and no-clear, rather than adding to them.
        notification.flags = Notification.FLAG_ONGOING_EVENT  | Notification.FLAG_FOREGROUND_SERVICE
                | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * Single-layout variant for devices below JELLY_BEAN, with the same intents and button rules
     * but no genre line and no expanded view.
     */
    private Notification buildCompactNotification(Context c, Track t) {

        Logger.log("Build notification for ICS(14 & 15)");

        final PlayerController mediaManager = PlayerController.getInstance();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        final Intent stoppedIntent = new Intent();
        stoppedIntent.setAction(getPlayPauseAction());

        // Request code 0 is used here as well; the action string alone keeps each PendingIntent
        // separate.
        final PendingIntent contentIntent = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, stoppedIntent, 0);
        builder.setContentIntent(contentIntent);


        RemoteViews contentView = new RemoteViews(c.getPackageName(),
                R.layout.mp_notification_custom_layout);

        final Intent previousIntent = new Intent();
        previousIntent.setAction(getPreviousAction());
        final PendingIntent previousAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, previousIntent, 0);
        final Intent launchIntent = new Intent();
        launchIntent.setAction(getLaunchNowPlayingAction());
        final PendingIntent contentAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, launchIntent, 0);
        final Intent nextIntent = new Intent();
        nextIntent.setAction(getNextAction());
        final PendingIntent nextAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, nextIntent, 0);
        final Intent stopIntent = new Intent();
        stopIntent.setAction(getStopAction());
        final PendingIntent stopAction = PendingIntent.getBroadcast(
                c.getApplicationContext(), 0, stopIntent, 0);

        contentView.setImageViewResource(R.id.notification_background_view,
                R.drawable.mp_notification_bg);
        // Like the expanded path, this reads the play state from the service and requires it to be
        // non-null.
        if (mediaManager.getService().isPlaying()) {
            contentView.setImageViewResource(R.id.notification_base_play,
                    R.drawable.ic_32_music_widget_pause);
        } else {
            contentView.setImageViewResource(R.id.notification_base_play,
                    R.drawable.ic_32_music_widget_play);
        }

        contentView.setTextViewText(R.id.notification_base_line_one, t.getTitle());
        contentView.setTextViewText(R.id.notification_base_line_two, t.getArtist());

        // Single-track mode binds only the play button and leaves previous and next unbound.
        if (mediaManager.isSingleTrackMode()) {
            contentView.setOnClickPendingIntent(R.id.notification_base_play, contentAction);
        } else {
            contentView.setViewVisibility(R.id.notification_base_previous,
                    View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_base_next,
                    View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.notification_base_play, contentAction);
            contentView.setOnClickPendingIntent(R.id.notification_base_next, nextAction);
            contentView.setOnClickPendingIntent(R.id.notification_base_previous, previousAction);
        }
        // The collapse button sends the stop action here too.
        contentView.setOnClickPendingIntent(R.id.notification_base_collapse, stopAction);
        contentView.setImageViewBitmap(R.id.notification_base_image, t.getArtwork());
        builder.setContent(contentView);
        Notification notification = builder.build();
        // Overwrites the builder's flags, as in the expanded path.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE
                | Notification.FLAG_NO_CLEAR;
        return notification;
    }
}
