package app.ui.nowplaying;

import android.content.Context;

import java.util.List;

/**
 * Asks for the songs to be played from index, shuffled or in order. The songs are SongEntry or
 * Song items; title names where they come from.
 */
public class OpenMusicEvent {

    /**
     * Final references to everything playback needs, taken as given by the constructor.
     */
    public final Context context;
    /**
     * Declared as List<?> because it may hold SongEntry or Song items, and it is stored without a
     * copy.
     */
    public final List<?> songs;
    public final int index;
    public final boolean shuffle;
    public final String title;

    public OpenMusicEvent(Context context, List<?> songs, int index, boolean shuffle, String title) {
        this.context = context;
        this.songs = songs;
        this.index = index;
        this.shuffle = shuffle;
        this.title = title;
    }
}
