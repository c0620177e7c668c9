/*
 * Interface a video controller view calls to drive playback, seeking, track changes and full
 * screen; getDuration is in milliseconds, and each startSeeking is paired with a later
 * stopSeeking.
 */
package app.ui.nowplaying;

/**
 * The player that a video controller view drives.
 */
public interface MediaControls {

    void start();

    void pause();

    boolean isPlaying();

    /** Milliseconds; 0 before the video is prepared. */
    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    void playNext();

    void playPrevious();

    void toggleFullScreen();

    /**
     * The controller was tapped outside its buttons.
     */
    void onControllerTap();

    /**
     * The user started dragging the seek bar; stopSeeking follows when the drag ends.
     */
    void startSeeking();

    void stopSeeking();
}
