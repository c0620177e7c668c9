/*
 * Public-field holder posted on the event bus; its constructor fills only video, so song and
 * option stay null unless a sender sets them.
 */
package app.ui.nowplaying;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Asks the download queue to download a song or a video. A song wins when both are set. The
 * option, when set, is the stream quality already chosen for the video.
 */
public class AddToDownloadEvent {

    public SongEntry song;
    public MusicVideoEntry video;
    public VideoOption option;

    public AddToDownloadEvent(MusicVideoEntry video) {
        this.video = video;
    }
}
