/*
 * Lazily created singleton: the queue lives here, AudioPlaybackService registers itself in service
 * while it runs, and most getters forward to that service or return null without it. Each
 * sendUiUpdates call sends one local broadcast carrying every update as a string extra. It also
 * holds startIndex and shuffleEnabled for the service, and decodes album art at a reduced sample
 * size.
 */
package orion.lib.musicplayercore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;

import app.ui.nowplaying.ImageLoader;
import app.ui.nowplaying.PlaybackNotifier;
import orion.lib.core.AppContext;

/**
 * Process-wide front of the music player: it owns the queue, knows the running
 * AudioPlaybackService (set while the service lives) and sends the UI update broadcasts.
 */
public class PlayerController implements PlaybackListener {
    private static PlayerController instance;

    /**
     * Where a newly started service begins playing.
     */
    public int startIndex;
    /**
     * Read by the service for every next/previous step.
     */
    public boolean shuffleEnabled;

    /**
     * Written by AudioPlaybackService: set in onCreate and onStartCommand, cleared in stopPlayback
     * and onDestroy.
     */
    AudioPlaybackService service;
    /**
     * Set by AudioPlaybackService.play and never cleared here.
     */
    Track lastTrack;
    /**
     * One instance for the process; setPlaylist refills it in place, so holders of the list see
     * the changes.
     */
    private final PlaybackQueue queue = new PlaybackQueue();
    private NotificationConfig notificationConfig;
    private Activity activity;

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    private PlayerController() {
    }

    private Context getContext() {
        // Prefers the activity's, then the service's application context, then
        // AppContext.application when neither is set.
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return service != null ? service.getApplicationContext() : AppContext.application;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public PlaybackListener getPlaybackListener() {
        return this;
    }

    /**
     * Starts the playback service; it begins at startIndex when nothing is loaded yet.
     */
    @Override
    public void onStartService() {
        Context context = getContext();
        context.startService(new Intent(context, AudioPlaybackService.class));
    }

    public AudioPlaybackService getService() {
        return service;
    }

    public boolean isServiceRunning() {
        return service != null;
    }

    /**
     * The service itself is the playback manager; resuming starts or continues the current song.
     */
    public void resume(AudioPlaybackService service) {
        // If nothing is prepared, togglePlayback loads the current song or the start index instead
        // of resuming.
        if (!service.isPlaying()) {
            service.togglePlayback();
        }
    }

    public PlaybackQueue getQueue() {
        return queue;
    }

    /**
     * Replaces the queue; a running service then looks up its current song in the new one.
     */
    public void setPlaylist(ArrayList playlist) {
        // clear and addAll keep the same list object, which the service and queue screens share.
        queue.clear();
        queue.addAll(playlist);
        // onQueueChanged rebuilds the playing order; the current song keeps playing even if the
        // new queue lacks it.
        if (service != null) {
            service.onQueueChanged();
        }
    }

    /**
     * Called after the queue was reordered in place: the start index follows the current song.
     */
    public void updateQueue() {
        Song current = getCurrentSong();
        if (current != null) {
            // If the current song is no longer in the queue this stores -1, which startPosition
            // later clamps to 0.
            startIndex = queue.indexOf(current);
        }
    }

    public void setShuffle(boolean shuffle) {
        // Does not rebuild the service's order; play and step rebuild it when they see the changed
        // flag.
        shuffleEnabled = shuffle;
    }

    public MediaPlayer getPlayer() {
        return service != null ? service.getMediaPlayer() : null;
    }

    public Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : null;
    }

    /**
     * The last song that started playing, kept after the service stops.
     */
    public Track getLastTrack() {
        return lastTrack;
    }

    public AudioEffector getAudioEffector() {
        return service != null ? service.audioEffector : null;
    }

    public boolean isSingleTrackMode() {
        return queue.size() <= 1;
    }

    /**
     * The app's notification and widget configuration.
     */
    public NotificationConfig getActions() {
        if (notificationConfig == null) {
            // Built on first use with whatever context getContext returns then, and kept for the
            // process.
            notificationConfig = new PlaybackNotifier(getContext()) {
            };
        }
        return notificationConfig;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("music_player", Context.MODE_PRIVATE);
    }

    /**
     * The attached player activity, else the activity that the notification opens.
     */
    public Class<?> getPlayerActivityClass() {
        if (activity != null) {
            return activity.getClass();
        }
        // Falls back to the class of the component the notification intent targets; a missing
        // class is rethrown unchecked.
        ComponentName component = getActions().getNotificationIntent(getContext()).getComponent();
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one UI update broadcast; action i carries value i as a string extra.
     */
    public void sendUiUpdates(String[] actions, String[] values) {
        Intent intent = new Intent(getActions().getUpdateUiBroadcast());
        // values must be at least as long as actions. Example: {"UpdatePagerPosition",
        // "LoadingUrl"} with {"3", ""} sends one intent carrying both extras.
        for (int i = 0; i < actions.length; i++) {
            intent.putExtra(actions[i], values[i]);
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public Bitmap decodeAlbumArt(File file, int width, int height) {
        // Two decodes: the first, bounds-only, reads just the size; the second decodes at the
        // sample size scaleDown picked.
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeFile(file.getPath(), options);
        scaleDown(options, width, height);
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public Bitmap decodeResource(int resId, int width, int height) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeResource(getContext().getResources(), resId, options);
        scaleDown(options, width, height);
        return BitmapFactory.decodeResource(getContext().getResources(), resId, options);
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Picks the largest power-of-two sample size that keeps the image at least width x height.
     */
    private static void scaleDown(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Example: a 2000 x 1500 image for 400 x 300 passes at 2 (1000 x 750) and 4 (500 x 375)
        // and stops at 8 (250 < 400), so sample 4 decodes at 500 x 375. A failed bounds read
        // leaves sizes at -1 and the sample at 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
    }
}
