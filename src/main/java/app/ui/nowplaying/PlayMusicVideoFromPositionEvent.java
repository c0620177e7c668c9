/*
 * An event object naming a playlist entry and its position, and saying whether only the controls
 * should be shown instead of starting playback.
 */
package app.ui.nowplaying;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Asks the video player to play the playlist entry at position, or, with showControlsOnly, only to
 * show its controls.
 */
public class PlayMusicVideoFromPositionEvent {

    public final MusicVideoEntry entry;
    public final int position;
    public final boolean showControlsOnly;

    public PlayMusicVideoFromPositionEvent(MusicVideoEntry entry, int position, boolean showControlsOnly) {
        this.entry = entry;
        this.position = position;
        this.showControlsOnly = showControlsOnly;
    }
}
