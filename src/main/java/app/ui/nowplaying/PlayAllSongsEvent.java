/*
 * An event object with one flag, where true asks for shuffled playback.
 */
package app.ui.nowplaying;

/**
 * Asks for all songs of the library to be played, shuffled or in order.
 */
public class PlayAllSongsEvent {

    public final boolean shuffle;

    public PlayAllSongsEvent(boolean shuffle) {
        this.shuffle = shuffle;
    }
}
