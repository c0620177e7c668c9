/*
 * An ArrayList of songs with helpers that choose where playback starts and hand the index to a
 * running AudioPlaybackService or start the service.
 */
package orion.lib.musicplayercore;

import java.util.ArrayList;

/**
 * The songs the player plays, in queue order. The list is shared with the service and the queue
 * screens.
 */
public class PlaybackQueue extends ArrayList<Song> {

    /**
     * Plays the given track if it is in the queue.
     */
    public void play(Track track) {
        int index = indexOf(track);
        if (index >= 0) {
            playAt(index, true);
        }
    }

    /**
     * Makes the song at index the start of playback. With play set, a running service switches to
     * it at once, and a stopped one is started and begins there.
     */
    public void playAt(int index, boolean play) {
        // Out-of-range indexes are ignored without error.
        if (index < 0 || index >= size()) {
            return;
        }
        PlayerController controller = PlayerController.getInstance();
        // Set even when play is false, so a service started later begins at this index.
        controller.startIndex = index;
        if (play) {
            AudioPlaybackService service = controller.getService();
            if (service != null) {
                service.play(index);
            } else {
                // The new service reads startIndex in onStartCommand, since it has no current song
                // yet.
                controller.onStartService();
            }
        }
    }
}
