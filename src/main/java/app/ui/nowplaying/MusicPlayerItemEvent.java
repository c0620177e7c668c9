package app.ui.nowplaying;

/**
 * Posted when an item of the music player is to be opened.
 */
public class MusicPlayerItemEvent {
}
