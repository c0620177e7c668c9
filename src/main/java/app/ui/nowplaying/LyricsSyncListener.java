/*
 * Callbacks for playback changes and seek bar touches, each without arguments.
 */
package app.ui.nowplaying;

/**
 * Video player events that keep the lyric highlight in step with playback.
 */
public interface LyricsSyncListener {
    void onResume();

    void onPause();

    void onPrepared();

    void onTouchStart();

    void onTouchEnd();
}
