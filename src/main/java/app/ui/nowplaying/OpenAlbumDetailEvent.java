package app.ui.nowplaying;

/**
 * Posted when an album's detail screen is opened.
 */
public class OpenAlbumDetailEvent {
}
