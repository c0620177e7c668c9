/*
 * Contract for one playable item. It has hooks that take a Context to load artwork and prepare the
 * track, and getters for display text, metadata, length and ids. It also reports the item's place
 * in the playlist and whether it is selected, which the player, notification and widgets read.
 */
package orion.lib.musicplayercore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One playable item as the player, its notification and the widgets see it.
 */
public interface Track {
    void loadArtwork(Context context);

    void prepare(Context context);

    /**
     * Called by the service when this track is about to play.
     */
    void onPlayRequested();

    String getDisplayTitle();

    String getAlbumTitle();

    String getTitle();

    String getArtist();

    String getGenre();

    String getAlbum();

    long getDuration();

    String getLyricsKey();

    String getArtworkUrl();

    Bitmap getArtwork();

    String getId();

    String getSourcePath();

    int getPlaylistPosition();

    boolean isSelected();

    /**
     * Backend id of the song, used for view counts and comment events.
     */
    String getTrackId();

    String getAlbumArtist();
}
