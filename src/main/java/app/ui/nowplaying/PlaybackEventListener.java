/*
 * A callback interface with no default methods, so every implementing screen must handle all five
 * events.
 */
package app.ui.nowplaying;

/**
 * Playback events of VideoPlaybackService, delivered to the video screens.
 */
public interface PlaybackEventListener {
    /**
     * A new stream started loading.
     */
    void onPreparing();

    void onPrepared();

    void onBufferingChanged(boolean buffering);

    void onCompletion();

    void onError(Exception e);
}
