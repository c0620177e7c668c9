package app.ui.nowplaying;

/**
 * Posted when the audio playback service stops.
 */
public class AudioStopEvent {
}
