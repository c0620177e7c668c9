/*
 * AudioPlaybackService's receiver maps each returned action string to a playback call.
 */
package orion.lib.musicplayercore;

/**
 * Broadcast actions that the notification and the widgets send to the playback service.
 */
public interface PlayerActions {
    String getPlayPauseAction();

    String getNextAction();

    String getPreviousAction();
}
