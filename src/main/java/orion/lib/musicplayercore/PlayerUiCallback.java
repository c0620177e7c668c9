/*
 * Callback a player screen implements so it can react when playback is cleared.
 */
package orion.lib.musicplayercore;

/**
 * Implemented by player screens.
 */
public interface PlayerUiCallback {
    void onPlaybackCleared();
}
