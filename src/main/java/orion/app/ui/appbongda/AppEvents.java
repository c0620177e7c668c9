/*
 * Holds only the Listener through which banner and grid item views report taps; the private
 * constructor keeps the holder from being instantiated.
 */
package orion.app.ui.appbongda;

import orion.lib.services.genre.GenreEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Callbacks from the football home's banner and grid items.
 */
public final class AppEvents {

    private AppEvents() {
    }

    /**
     * Hears taps on the videos and genres shown by the home's items.
     */
    public interface Listener {
        void onVideoSelected(MusicVideoEntry entry);

        void onGenreSelected(GenreEntry genre);
    }
}
