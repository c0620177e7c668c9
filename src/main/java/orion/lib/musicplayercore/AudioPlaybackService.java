/*
 * play resets the player, announces the load and either sets a file source or waits for the URL
 * resolver; preparedListener then starts playback, and completion moves on through step and the
 * playing order in order. Each load increments loadId, so late resolver callbacks are ignored. The
 * service registers itself in controller.service, which updateNotification and stopPlayback check,
 * and notification and widget buttons reach it through the receiver registered in onCreate.
 */
package orion.lib.musicplayercore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.nowplaying.AudioStopEvent;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.NotificationIds;
import app.ui.nowplaying.YouTubeUrlResolver;

/**
 * Started service that plays PlayerController's queue with one MediaPlayer. Songs with a file on the
 * device play it directly; the others are resolved by YouTubeUrlResolver first. Every change is sent as the
 * UI update broadcast, shown in the notification and pushed to the widgets.
 */
public class AudioPlaybackService extends Service {
    /**
     * Taken from the app's id sequence, so it never matches a push notification's id.
     */
    static final int NOTIFICATION_ID = NotificationIds.nextId();
    private static final String CHANNEL_ID = "playback";
    private static final int REPEAT_ALL = 1;
    private static final int REPEAT_ONE = 2;

    private PlayerController controller;
    private NotificationConfig notifier;
    private MediaPlayer mediaPlayer;
    AudioEffector audioEffector;

    /**
     * The song last passed to play; it stays set after stopPlayback and is compared by identity in
     * updateTrack.
     */
    private Song currentSong;
    /**
     * True only between onPrepared and the next reset, stop or error; it guards every MediaPlayer
     * call that is invalid before preparation.
     */
    private boolean prepared;
    /**
     * True from play until the player is prepared or the load fails; togglePlayback does nothing
     * while it is set.
     */
    private boolean loading;
    /**
     * Counts loads, so a URL that resolves after the user moved on is dropped.
     */
    private int loadId;
    /**
     * 0 off, 1 repeat the queue, 2 repeat the current song.
     */
    private int repeatMode;
    /**
     * Queue indexes in playing order: ascending, or shuffled with the current song first.
     */
    private final ArrayList<Integer> order = new ArrayList<Integer>();
    /**
     * The shuffle state the order was built for. play and step compare it, and the order's size,
     * with the controller and rebuild after setShuffle or a queue change that did not go through
     * onQueueChanged.
     */
    private boolean orderShuffled;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (notifier.getPlayPauseAction().equals(action) || notifier.getLaunchNowPlayingAction().equals(action)) {
                togglePlayback();
            } else if (notifier.getNextAction().equals(action)) {
                playNext();
            } else if (notifier.getPreviousAction().equals(action)) {
                playPrevious();
            } else if (notifier.getStopAction().equals(action)) {
                stopPlayback();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = PlayerController.getInstance();
        // onStartCommand sets this again, because stopPlayback clears it while the same instance
        // may still receive a start.
        controller.service = this;
        notifier = controller.getActions();
        // Notification channels exist from API 26; low importance shows the notification without
        // sound.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()),
                            NotificationManager.IMPORTANCE_LOW));
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnErrorListener(errorListener);
        try {
            // If construction fails, audioEffector stays null and the controller's
            // getAudioEffector returns null too.
            audioEffector = new AudioEffector(mediaPlayer.getAudioSessionId());
        } catch (RuntimeException e) {
            // devices without audio effects have no equalizer
            Logger.error("Equalizer not available: " + e);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(notifier.getPlayPauseAction());
        filter.addAction(notifier.getLaunchNowPlayingAction());
        filter.addAction(notifier.getNextAction());
        filter.addAction(notifier.getPreviousAction());
        filter.addAction(notifier.getStopAction());
        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Begins at the controller's start index when nothing is loaded yet.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        controller.service = this;
        // With a song already loaded, a repeated start only refreshes the UI and never restarts
        // playback.
        if (currentSong == null && !controller.getQueue().isEmpty()) {
            play(startPosition());
        }
        sendUiUpdates(new String[]{"InitPager", "UpdatePlabackControls"}, new String[]{"", ""});
        // If the system kills the process, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears the reference only if no newer instance has replaced it.
        if (controller.service == this) {
            controller.service = null;
        }
        unregisterReceiver(actionReceiver);
        stopForeground(true);
        mediaPlayer.release();
        if (audioEffector != null) {
            audioEffector.release();
        }
        super.onDestroy();
    }

    /**
     * The controller is also the playback manager.
     */
    public PlayerController getPlaybackManager() {
        return controller;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public PlaybackQueue getCurrentPlaylist() {
        return controller.getQueue();
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public boolean isPlaying() {
        // The prepared check keeps MediaPlayer queries out of states where they are invalid, such
        // as during a load.
        return prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        // Any int is stored; only 1 and 2 change behaviour, every other value acts as off.
        this.repeatMode = repeatMode;
        sendUiUpdates(new String[]{"UpdatePlabackControls"}, new String[]{""});
    }

    public boolean isShuffleOn() {
        return controller.shuffleEnabled;
    }

    /**
     * Flips shuffle and returns the new state; the playing order is rebuilt around the current
     * song.
     */
    public boolean toggleShuffle() {
        controller.shuffleEnabled = !controller.shuffleEnabled;
        buildOrder();
        sendUiUpdates(new String[]{"UpdatePlabackControls"}, new String[]{""});
        return controller.shuffleEnabled;
    }

    public void playTrack(Track track) {
        int index = controller.getQueue().indexOf(track);
        if (index >= 0) {
            play(index);
        }
    }

    /**
     * Moves to the next song in playing order. At the end it wraps only with repeat all, and
     * returns false when there is nothing to move to.
     */
    public boolean playNext() {
        return step(1);
    }

    public boolean playPrevious() {
        return step(-1);
    }

    /**
     * Pauses a playing song or resumes a prepared one. Otherwise, unless a song is loading, the
     * current song (or the start index) is loaded again.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else if (prepared) {
            mediaPlayer.start();
            onPlaybackChanged();
        } else if (!loading && !controller.getQueue().isEmpty()) {
            play(startPosition());
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            onPlaybackChanged();
        }
    }

    /**
     * Stops playback and the service; the player UI is told through ServiceStopping and
     * AudioStopEvent.
     */
    public void stopPlayback() {
        if (controller.service == this) {
            // Clearing the reference first makes later updateNotification calls return early, so
            // nothing is re-posted while stopping.
            controller.service = null;
        }
        // Incrementing loadId makes a pending URL resolution drop its result; stop is skipped
        // unless prepared because MediaPlayer.stop is invalid in the idle state after reset.
        loadId++;
        loading = false;
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        sendUiUpdates(new String[]{"ServiceStopping"}, new String[]{""});
        stopForeground(true);
        notifier.updateWidgets(this);
        EventBus.getInstance().post(new AudioStopEvent());
        stopSelf();
    }

    /**
     * The queue was replaced or reordered: the current song keeps playing at its new place.
     */
    public void onQueueChanged() {
        buildOrder();
        sendUiUpdates(new String[]{"NewQueueOrder"}, new String[]{""});
    }

    /**
     * A track's details (e.g. its artwork) changed; the screens and widgets redraw the current one.
     */
    public void updateTrack(Track track) {
        if (track == currentSong) {
            saveAlbumArt(track.getArtwork());
            sendUiUpdates(new String[]{"UpdatePlabackControls"}, new String[]{""});
            notifier.updateWidgets(this);
        }
    }

    /**
     * Posts the notification for the current song: in the foreground while playing.
     */
    public void updateNotification() {
        // Nothing is posted without a song or after stopPlayback has unregistered this instance.
        if (currentSong == null || controller.service != this) {
            return;
        }
        Notification notification = notifier.createNotification(this, currentSong);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification must carry a channel, so the app's notification is
            // rebuilt with the service's channel id.
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
        }
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Paused: the service leaves the foreground but keeps the notification, and the
            // current version is posted under the same id.
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
        notifier.updateWidgets(this);
    }

    /**
     * Loads and starts the queue's song at index.
     */
    void play(int index) {
        // get throws IndexOutOfBoundsException outside the queue; playAt checks its index, step
        // uses entries of the order and startPosition clamps into a non-empty queue.
        final Song song = controller.getQueue().get(index);
        currentSong = song;
        // Recording index and song in the controller lets a later start resume here and keeps
        // getLastTrack after the service stops.
        controller.startIndex = index;
        controller.lastTrack = song;
        if (order.size() != controller.getQueue().size() || orderShuffled != controller.shuffleEnabled) {
            buildOrder();
        }
        // This load's id; the resolver callbacks below act only while it is still the latest load.
        final int id = ++loadId;
        prepared = false;
        loading = true;
        // reset returns the player to the idle state, the only one in which setDataSource is
        // accepted, and drops the previous song.
        mediaPlayer.reset();
        // Deleting the old artwork file keeps the widgets from showing the previous song's art
        // while the new one loads.
        saveAlbumArt(null);
        song.loadArtwork(this);
        song.onPlayRequested();
        sendUiUpdates(new String[]{"UpdatePagerPosition", "LoadingUrl", "ShowStreamingBar"},
                new String[]{String.valueOf(index), "", ""});
        // Posted while not yet playing, so the service stays out of the foreground during the
        // load.
        updateNotification();

        String file = !TextUtils.isEmpty(song.getLocalPath()) ? song.getLocalPath() : song.getFilePath();
        if (!TextUtils.isEmpty(file)) {
            startSource(Uri.parse(file));
        } else {
            new YouTubeUrlResolver(this, song, new YouTubeUrlResolver.Callback2() {
                @Override
                public void onUrlResolved(Uri url) {
                    if (id == loadId) {
                        startSource(url);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (id == loadId) {
                        Logger.error("Can not play song: " + exception);
                        onLoadFailed();
                    }
                }
            }).resolve();
        }
    }

    /**
     * The current song's place in the queue, else the controller's start index within the queue.
     */
    private int startPosition() {
        int index = controller.getQueue().indexOf(currentSong);
        // Example: startIndex 7 with 5 songs gives 4, and a negative startIndex gives 0. An empty
        // queue also gives 0, so callers check for an empty queue first.
        return index >= 0 ? index : Math.max(0, Math.min(controller.startIndex, controller.getQueue().size() - 1));
    }

    private void startSource(Uri uri) {
        try {
            mediaPlayer.setDataSource(this, uri);
            // prepareAsync returns at once; playback starts in preparedListener and failures
            // arrive at errorListener.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.error("Can not play " + uri + ": " + e);
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // Leaves the player unstarted; the UI drops its loading state and shows stopped controls.
        loading = false;
        sendUiUpdates(new String[]{"LoadedUrl", "HideStreamingBar", "UpdatePlabackControls"}, new String[]{"", "", ""});
    }

    private boolean step(int direction) {
        if (order.size() != controller.getQueue().size() || orderShuffled != controller.shuffleEnabled) {
            buildOrder();
        }
        if (order.isEmpty()) {
            return false;
        }
        // Example: order [2, 0, 1] with song 1 current gives position 2, so next gives 3, past the
        // end; with repeat all (3 + 3) % 3 = 0 plays song 2, and previous from song 2 gives (-1 +
        // 3) % 3 = 2. If the current song is not in the queue, both lookups give -1, so next
        // starts at the first entry of the order.
        int position = order.indexOf(controller.getQueue().indexOf(currentSong)) + direction;
        if (position < 0 || position >= order.size()) {
            if (repeatMode != REPEAT_ALL) {
                return false;
            }
            position = (position + order.size()) % order.size();
        }
        play(order.get(position));
        return true;
    }

    private void buildOrder() {
        order.clear();
        int size = controller.getQueue().size();
        for (int i = 0; i < size; i++) {
            order.add(i);
        }
        orderShuffled = controller.shuffleEnabled;
        if (orderShuffled) {
            Collections.shuffle(order);
            // Boxed on purpose: remove(Integer) removes that value, while remove(int) would remove
            // by position. If the current song is not in the queue the value is -1, nothing is
            // removed and the order stays fully shuffled.
            Integer current = controller.getQueue().indexOf(currentSong);
            if (order.remove(current)) {
                order.add(0, current);
            }
        }
    }

    private void onPlaybackChanged() {
        sendUiUpdates(new String[]{"UpdatePlabackControls"}, new String[]{""});
        updateNotification();
    }

    private void sendUiUpdates(String[] actions, String[] values) {
        controller.sendUiUpdates(actions, values);
    }

    /**
     * Keeps the current artwork where the album-art widgets read it; no artwork removes the file.
     */
    private void saveAlbumArt(Bitmap artwork) {
        // A fixed name in the external cache, overwritten for each song as a JPEG at quality 90.
        File file = new File(getExternalCacheDir() + "/current_album_art.jpg");
        if (artwork == null) {
            file.delete();
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            artwork.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Logger.error("Can not save album art: " + e);
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // prepared is set before start and before updateNotification, so isPlaying is true
            // there and the notification goes to the foreground.
            prepared = true;
            loading = false;
            mp.start();
            sendUiUpdates(new String[]{"LoadedUrl", "HideStreamingBar", "UpdateSeekbarDuration", "UpdatePlabackControls"},
                    new String[]{"", "", String.valueOf(mp.getDuration() / 1000), ""});
            updateNotification();
        }
    };

    /**
     * Repeat one plays the song again; otherwise the next song in order plays, if any.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (repeatMode == REPEAT_ONE) {
                // Repeat one restarts the same prepared player without reloading and without UI
                // updates.
                mp.seekTo(0);
                mp.start();
            } else if (!playNext()) {
                // Nothing follows (end of the order without repeat all): the controls and
                // notification are refreshed for the stopped player, which also leaves the
                // foreground.
                onPlaybackChanged();
            }
        }
    };

    /**
     * Buffered share of the song, in the seek bar's unit (seconds).
     */
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (prepared) {
                // Example: 245000 ms is 245 s, and at 40 percent 245 * 40 / 100 = 98; dividing by
                // 1000 first truncates to whole seconds.
                sendUiUpdates(new String[]{"UpdateBufferingProgress"},
                        new String[]{String.valueOf(mp.getDuration() / 1000 * percent / 100)});
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.error("Media player error " + what + ", " + extra);
            prepared = false;
            // reset returns the player to idle so the next play can set a source; returning true
            // marks the error handled, so the completion listener is not called for it.
            mp.reset();
            onLoadFailed();
            return true;
        }
    };
}
