/*
 * Implemented by PlayerController, whose onStartService starts AudioPlaybackService.
 */
package orion.lib.musicplayercore;

/**
 * Asked to start the playback service, e.g. when the player screen is opened with "StartService".
 */
public interface PlaybackListener {
    void onStartService();
}
