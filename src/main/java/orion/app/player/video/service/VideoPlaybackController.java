/*
 * Single shared front for the video playback service that callers use whether or not the service
 * is running. Until VideoPlaybackService reports itself through onServiceConnected, requests are
 * parked: one playlist with its start index and saved position, plus any listeners. Each start
 * command of the service calls onServiceConnected, which hands over the URL resolver, the
 * listeners and the parked playlist, and then starts the current entry. While the service is null,
 * most getters return 0, false, -1, null or an empty list, and most commands are dropped.
 * getInstance(Context) must run before startService can work, since the stored context is used to
 * start the service.
 */
package orion.app.player.video.service;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;

import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.PlaybackEventListener;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class VideoPlaybackController implements VideoPlaybackService.ServiceListener {

    /**
     * Package-private so the service can clear it in onDestroy; null means no service is
     * connected.
     */
    VideoPlaybackService service;
    private Context context;
    private boolean bound;
    private VideoUrlResolver entryHandler;
    private List<MusicVideoEntry> pendingPlaylist;
    private final List<PlaybackEventListener> pendingListeners = new ArrayList<PlaybackEventListener>();
    /**
     * Start index in pendingPlaylist; playPlaylist resets it to 0.
     */
    private int pendingIndex;
    /**
     * Used only when a parked playlist is handed over at connection.
     */
    private int pendingSavedPosition;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static VideoPlaybackController instance;

    public static VideoPlaybackController getInstance() {
        if (instance == null) {
            instance = new VideoPlaybackController();
        }
        return instance;
    }

    public static VideoPlaybackController getInstance(Context context) {
        VideoPlaybackController controller = getInstance();
        // Each call replaces the stored context, but the resolver is built only from the first
        // context seen.
        controller.context = context;
        if (controller.entryHandler == null) {
            controller.entryHandler = new VideoUrlResolver(context);
        }

        return controller;
    }

    public void startService(Context context) {
        this.context = context;
        Intent intent = new Intent(context, VideoPlaybackService.class);
        // Starts the service rather than binding to it; the service's onStartCommand calls back
        // onServiceConnected.
        context.startService(intent);
    }

    private VideoPlaybackController() {
    }

    @Override
    public void onServiceConnected(VideoPlaybackService service) {
        bound = true;
        this.service = service;
        this.service.setEntryHandler(entryHandler);
        // Parked listeners are handed over, then cleared so a later start command does not add
        // them again.
        for (PlaybackEventListener listener : pendingListeners) {
            service.addListener(listener);
        }
        pendingListeners.clear();
        // A playlist asked for before the connection plays now: the panel's prepare step found
        // no service then.
        if (pendingPlaylist != null) {
            // The position is stored on the service first, so it can be read back once the entry
            // starts.
            service.setSavedPosition(pendingSavedPosition);
            // playPlaylistAt only stores the list and index; switchEntry below is what starts
            // playback. Nulling pendingPlaylist keeps a later start command from replaying it.
            service.playPlaylistAt(pendingPlaylist, pendingIndex);
            pendingPlaylist = null;
            // If the parked index is outside the list, getCurrentEntry gives null and switchEntry
            // does nothing.
            service.switchEntry(service.getCurrentEntry());
        }
    }

    public List<MusicVideoEntry> getPlaylist() {
        // Before the service connects, the playlist kept for it is the one to show.
        return service != null ? service.getPlaylist()
                : pendingPlaylist != null ? pendingPlaylist : new ArrayList<MusicVideoEntry>();
    }

    public int getPlaylistSize() {
        // Gives 0 before connection even when a parked playlist exists.
        return service != null ? service.getPlaylist().size() : 0;
    }

    public MusicVideoEntry getCurrentEntry() {
        // Before connection, a parked index of 3 with a two-entry list gives null rather than an
        // exception.
        return service != null ? service.getCurrentEntry()
                : pendingPlaylist != null && pendingIndex < pendingPlaylist.size()
                        ? pendingPlaylist.get(pendingIndex) : null;
    }

    public boolean isCurrentEntry(MusicVideoEntry entry) {
        return service != null ? service.isCurrentEntry(entry) : false;
    }

    public boolean playPlaylist(List<MusicVideoEntry> videoEntryList) {
        boolean playing = false;
        // If the service is not connected, it is started and false is returned. The given
        // playlist is kept and handed over when the service connects.
        if (service != null && bound) {
            // True only means a non-empty list was stored; playback starts later through
            // switchEntry.
            playing = service.playPlaylist(videoEntryList);
        } else {
            // A null or empty list is parked too; at connection a null list is skipped and the
            // service ignores an empty one.
            pendingPlaylist = videoEntryList;
            pendingIndex = 0;
            // Needs context to be set already by getInstance(Context) or an earlier startService.
            startService(context);
        }

        return playing;
    }

    public boolean playPlaylistAt(List<MusicVideoEntry> videoEntryList, int index) {
        boolean playing = false;
        // Same rule as playPlaylist: before connection the list and index are kept until then. An
        // empty list is ignored then too, as the service ignores it.
        if (service != null && bound) {
            playing = service.playPlaylistAt(videoEntryList, index);
        } else if (!ListUtils.isEmpty(videoEntryList)) {
            pendingPlaylist = videoEntryList;
            pendingIndex = index;
            startService(context);
        }

        return playing;
    }

    public void cancelRetry() {
        if (service != null) {
            service.cancelRetry();
        }
    }

    public void switchEntry(MusicVideoEntry entry) {
        if (service != null) {
            service.switchEntry(entry);
        } else {
            Logger.info("Service is not found");
        }
    }

    public void setSavedPosition(int savedPosition) {
        // Before the connection the position is kept with the pending playlist.
        if (service != null) {
            service.setSavedPosition(savedPosition);
        } else {
            pendingSavedPosition = savedPosition;
        }
    }

    public int indexOfEntry(MusicVideoEntry targetVideoEntry) {
        // Matches by the entries' equals; -1 when the entry is absent or no service is connected.
        return service != null ? service.getPlaylist().indexOf(targetVideoEntry) : -1;
    }

    public void setCurrentIndex(int playingMediaIndex) {
        if (service != null) {
            service.setCurrentIndex(playingMediaIndex);
        }
    }

    public int getSavedPosition() {
        return service != null ? service.getSavedPosition() : 0;
    }

    public int getCurrentIndex() {
        return service != null ? service.getCurrentIndex() : 0;
    }

    public boolean isPlaying() {
        return service != null ? service.isPlaying() : false;
    }

    public void play() {
        if (service != null) {
            service.startPlayback();
        }
    }

    public void pause() {
        if (service != null) {
            service.pausePlayback();
        }
    }

    public boolean next() {
        // hasNext is also true at the last index, so there service.next returns false itself; size
        // 3 at index 2 gives false.
        boolean hasNext = (service != null) && service.hasNext();
        return hasNext ? service.next() : false;
    }

    public boolean previous() {
        boolean hasPrevious = (service != null) && service.hasPrevious();
        return hasPrevious ? service.previous() : false;
    }

    public int getDuration() {
        return service != null ? service.getDuration() : 0;
    }

    public int getPosition() {
        return service != null ? service.getCurrentPosition() : 0;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (service != null) {
            service.setSurfaceHolder(surfaceHolder);
        }
    }

    public void attachDisplay() {
        if (service != null) {
            service.attachDisplay();
        }
    }

    public void detachDisplay() {
        if (service != null) {
            service.releaseDisplay();
        }
    }

    public void seekTo(int millis) {
        Logger.info("seek to: " + millis);
        if (service != null) {
            service.seekTo(millis);
        }
    }

    /**
     * Listeners added before the service connects are kept and handed to it when it connects.
     */
    public void addListener(PlaybackEventListener listener) {
        if (service != null) {
            service.addListener(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    public void removeListener(PlaybackEventListener listener) {
        // Dropped from the parked list as well, so a listener removed before connection is not
        // handed over later.
        pendingListeners.remove(listener);
        if (service != null) {
            service.removeListener(listener);
        }
    }

    public void playEntryNow(MusicVideoEntry entry) {
        if (service != null) {
            service.switchEntry(entry);
        }
    }
}
