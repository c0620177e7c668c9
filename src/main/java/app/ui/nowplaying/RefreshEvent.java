package app.ui.nowplaying;

/**
 * Posted after the local media library changed, so that screens listing it reload.
 */
public class RefreshEvent {
}
