/*
 * Android started service that owns one MediaPlayer, the video playlist with its current index,
 * and a set of playback listeners. Each start command records the instance, gets the controller
 * and calls its onServiceConnected, which pushes in the listeners, the resolver and any parked
 * playlist. An entry plays through the entry handler when one is set, otherwise through playUrl,
 * which resets and prepares the player on a background CallbackTask. The prepared listener then
 * starts playback if the playing flag is set. Player callbacks fan out to the listeners, and I/O
 * or timeout errors schedule a retry one second later that replays the current entry only when its
 * description is "live". The display is attached only while the SurfaceHolder callback reports the
 * surface as ready.
 */
package orion.app.player.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.ui.nowplaying.CancelableTask;
import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.PlaybackEventListener;
import app.ui.nowplaying.SimpleCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class VideoPlaybackService extends Service implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Context context;
    /**
     * True between surfaceCreated and surfaceDestroyed; attachDisplay does nothing while it is
     * false.
     */
    private boolean surfaceReady;
    /**
     * Only stored and returned here; the controller sets it.
     */
    private int savedPosition;

    private final List<MusicVideoEntry> playlist = new ArrayList<MusicVideoEntry>();
    /**
     * Can point outside the playlist, and getCurrentEntry then returns null.
     */
    private int currentIndex;

    /**
     * A set, so a listener added twice is kept once, and notification order is not fixed.
     */
    private final HashSet<PlaybackEventListener> listeners = new HashSet<>();
    private static VideoPlaybackService instance;
    private VideoPlaybackController controller;
    private ServiceListener serviceListener;
    /**
     * Set after a successful prepare and by startPlayback, cleared by pausePlayback; it gates the
     * auto-start on prepare and any retries.
     */
    private boolean playing;
    /**
     * Holds only the latest scheduled retry; cancelling sets its flag and does not remove it from
     * the handler queue.
     */
    private CancelableTask retryTask;
    private Handler handler;
    /**
     * The latest stream load; each new playUrl cancels the previous one.
     */
    private CallbackTask<Void, Void, Void, SimpleCallback<CallbackTask>> loadTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the controller gets the service through the
        // start-command callback instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is stored, so the reference does not depend on any activity.
        this.context = getApplicationContext();
        instance = this;
        controller = VideoPlaybackController.getInstance(context);
        handler = new Handler();

        // The player is created only on the first start command and kept on later ones.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        setServiceListener(controller);
        if (getServiceListener() != null) {
            // Runs on every start command, so each startService hands the service to the
            // controller again.
            getServiceListener().onServiceConnected(this);
        }

        Logger.info("Started command on video playback service");

        // START_STICKY lets the system recreate the service after killing it; the intent is not
        // read here.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears the controller's reference only if it still points at this instance.
        if (controller != null && controller.service == this) {
            controller.service = null;
        }
        cancelRetry();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void addListener(PlaybackEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackEventListener listener) {
        listeners.remove(listener);
    }

    public void switchEntry(MusicVideoEntry entry) {
        if (entry == null) {
            return;
        }

        // The old video is paused before the new one loads.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        playEntry(entry);
    }

    void playEntry(final MusicVideoEntry entry) {
        // The title text is used as the URL, and only when no entry handler is set.
        final String streamUrl = entry.getBestTitle();

        // When a handler is set, resolving and playing the entry is left to it, and playUrl is not
        // called here.
        if (entryHandler != null) {
            entryHandler.handleEntry(entry);
        } else if (!TextUtils.isEmpty(streamUrl)) {
            playUrl(streamUrl);
        } else {
            Logger.info("Can not play video");
        }
    }

    public void playUrl(final String url) {
        Logger.info("Video play url:" + url);
        // onPreparing is sent on the calling thread before loading starts.
        for (PlaybackEventListener listener : listeners) {
            listener.onPreparing();
        }
        if (loadTask != null) {
            // The cancelled task checks isCancelled only at the start of loadStream, so a load
            // already past that check runs to the end.
            loadTask.cancel(true);
        }

        loadTask = new CallbackTask<Void, Void, Void, SimpleCallback<CallbackTask>>() {

            protected Void loadStream(Void... params) {
                if (!isCancelled()) {
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                            Logger.info("Force stop media player before initialize with new resource");
                            // stop and reset return the player to the idle state, so setDataSource
                            // can be called again; the listeners are set again below.
                            mediaPlayer.stop();
                            mediaPlayer.setOnCompletionListener(null);
                            mediaPlayer.reset();
                        }

                        Uri uri = Uri.parse(url);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(context, uri);
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setOnErrorListener(errorListener);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnInfoListener(infoListener);

                        // The blocking prepare runs on the task's background thread; playing is
                        // set only if it returns without an exception.
                        mediaPlayer.prepare();
                        playing = true;
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        Logger.d("Exception: " + e);
                        for (PlaybackEventListener listener : listeners) {
                            listener.onError(e);
                        }
                    }
                }

                return null;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadStream(params);
            }
        };

        loadTask.execute();
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            Logger.info("Prepare media player completed");
            // Starts only while playing is set, so a pause made during loading stops the
            // auto-start.
            if (playing) {
                for (PlaybackEventListener listener : listeners) {
                    listener.onPrepared();
                }

                mediaPlayer.start();
            }
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start and end become true and false; other codes are ignored, and false
            // leaves the info unconsumed.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                for (PlaybackEventListener listener : listeners) {
                    listener.onBufferingChanged(true);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                for (PlaybackEventListener listener : listeners) {
                    listener.onBufferingChanged(false);
                }
            }
            return false;
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            for (PlaybackEventListener listener : listeners) {
                listener.onCompletion();
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.d("onError, what: " + what + "; extra: " + extra);
            // Errors are sorted by the extra code: I/O and timeout errors retry, others do not.
            // Returning true marks the error handled, so MediaPlayer does not call the completion
            // listener.
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                retryPlayback();
            } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                    || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                // malformed or unsupported media: no retry
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                retryPlayback();
            }
            return true;
        }

        void retryPlayback() {
            if (retryTask != null) {
                // Marks the previous retry cancelled, so only the newest one acts.
                retryTask.cancelled = true;
            }

            // No retry while paused.
            if(!playing) {
                Logger.info("Player is paused, dont retry to get video url to play");
                return;
            }


            retryTask = new CancelableTask() {
                @Override
                public void run() {
                    if (!cancelled) {
                        final MusicVideoEntry entry = getCurrentEntry();
                        // Only entries whose description equals "live", ignoring case, are
                        // replayed; others just stop.
                        if ("live".equalsIgnoreCase(entry.description)) {
                            Logger.info("Network timeout, retry for live stream");
                            playEntry(entry);
                        }
                    }
                }
            };
            // Posted on the main looper with a 1000 ms delay, whatever thread the error arrived
            // on.
            new Handler(Looper.getMainLooper()).postDelayed(retryTask, 1000L);
        }
    };

    public static VideoPlaybackService getInstance() {
        return instance;
    }

    public MusicVideoEntry getCurrentEntry() {
        // With 3 entries, index 3 or -1 gives null.
        if (currentIndex >= 0 && currentIndex < playlist.size()) {
            return playlist.get(currentIndex);
        }
        return null;
    }

    public void setCurrentIndex(int index) {
        if (this.currentIndex != index) {
            this.currentIndex = index;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public boolean next() {
        boolean next = false;
        // With 3 entries, index 1 moves to 2 and returns true; index 2 stays and returns false.
        if ((currentIndex >= 0) && (currentIndex + 1 < playlist.size())) {
            currentIndex += 1;
            next = true;
        }
        return next;
    }

    public boolean previous() {
        boolean previous = false;
        // With 3 entries, index 0 stays and returns false; index 2 moves to 1.
        if ((currentIndex > 0) && (currentIndex < playlist.size())) {
            currentIndex -= 1;
            previous = true;
        }

        return previous;
    }

    public boolean hasNext() {
        // True at the last index too, so next() is what decides whether a move happens.
        return (currentIndex >= 0) && (currentIndex < playlist.size());
    }

    public boolean hasPrevious() {
        return (currentIndex > 0) && (currentIndex < playlist.size());
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // The old holder stops sending surface events to this service.
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
        }
        this.surfaceHolder = surfaceHolder;
        // The new holder must not be null.
        this.surfaceHolder.addCallback(this);
    }

    public void releaseDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public void attachDisplay() {
        // Needs both a player and a created surface; otherwise surfaceCreated attaches the display
        // later.
        if (mediaPlayer != null && surfaceReady) {
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public boolean isCurrentEntry(MusicVideoEntry entry) {
        final MusicVideoEntry currentEntry = getCurrentEntry();

        return entry != null && entry.equals(currentEntry);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void pausePlayback() {
        // Cleared before pausing, so a prepare or retry still in progress does not restart
        // playback.
        playing = false;
        if (mediaPlayer != null) {
            Logger.info("Pause media player");
            mediaPlayer.pause();
        } else {
            Logger.d("Can not pause music player, media player is not found.");
        }
    }

    public void startPlayback() {
        playing = true;
        if (mediaPlayer != null) {
            Logger.info("Play media player");
            mediaPlayer.start();
        } else {
            Logger.d("Can not start music player, media player is not found.");
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public List<MusicVideoEntry> getPlaylist() {
        return playlist;
    }

    /**
     * Copies the entries into the service's own list, so later changes to the caller's list do not
     * affect it.
     */
    public synchronized void setPlaylist(List<MusicVideoEntry> trackList) {
        Logger.info("Change trackList to new trackList: " + trackList.size());
        playlist.clear();
        playlist.addAll(trackList);
    }

    public boolean playPlaylistAt(List<MusicVideoEntry> videoEntryList, int index) {
        boolean playing = false;
        if (!ListUtils.isEmpty(videoEntryList)) {
            // The index is stored without checking it against the list size, and nothing plays
            // until switchEntry.
            setCurrentIndex(index);
            setPlaylist(videoEntryList);
            playing = true;
        }

        return playing;
    }

    public boolean playPlaylist(List<MusicVideoEntry> videoEntryList) {
        boolean playing = false;
        if (!ListUtils.isEmpty(videoEntryList)) {
            setCurrentIndex(0);
            setPlaylist(videoEntryList);
            playing = true;
        }

        return playing;
    }

    /**
     * Only sets the flag; a retry that has already run is unaffected.
     */
    public void cancelRetry() {
        if (retryTask != null) {
            retryTask.cancelled = true;
        }
    }

    public interface ServiceListener {
        void onServiceConnected(VideoPlaybackService service);
    }

    public ServiceListener getServiceListener() {
        return serviceListener;
    }

    public void setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    private EntryHandler entryHandler;

    public interface EntryHandler {
        void handleEntry(MusicVideoEntry entry);
    }

    public void setEntryHandler(EntryHandler entryHandler) {
        this.entryHandler = entryHandler;
    }

    public void notifyError(Exception e) {
        // Sends an exception from outside the player to every listener, the same way as load
        // failures.
        for (PlaybackEventListener l : listeners) {
            l.onError(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.info("surfaceCreated");
        this.surfaceReady = true;
        // Stores the holder and attaches at once, so a video already playing gets a display.
        this.surfaceHolder = surfaceHolder;
        attachDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.info("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.info("surfaceDestroyed");
        // Dropped so attachDisplay will not use a destroyed surface; the player's display itself
        // is not cleared here.
        this.surfaceHolder = null;
        this.surfaceReady = false;
    }
}
