package app.ui.nowplaying;

/**
 * Asks for the music player panel to be shown maximized.
 */
public class MaximizePlayerEvent {
}
