package app.ui.nowplaying;

import android.content.Context;
import android.net.Uri;

import orion.lib.services.artist.ArtistEntry;

/**
 * Static helpers for the local media library. The members that load and delete media are added
 * with the media loading code.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Every artist or genre on the device; see MediaLoader.loadMedia.
     */
    public static void loadList(Context context, MediaType type, long id, Object parent, DataCallback<BaseEntry> callback) {
        MediaLoader.loadMedia(context, type, id, parent, callback);
    }

    /**
     * All songs on the device, grouped by album, each group led by its AlbumEntry.
     */
    public static void loadAll(Context context, DataCallback<BaseEntry> callback) {
        MediaLoader.loadGrouped(context, null, 0, callback);
    }

    /**
     * The songs of one album, artist or genre (by its id), grouped by album.
     */
    public static void loadSongs(Context context, MediaType type, String id, Object parent, DataCallback<BaseEntry> callback) {
        MediaLoader.loadGrouped(context, type, Long.parseLong(id), callback);
    }

    /**
     * The songs of the aggregate "all artists" entry: every song, grouped by album.
     */
    public static void loadSongs(Context context, ArtistEntry allArtists, DataCallback<BaseEntry> callback) {
        MediaLoader.loadGrouped(context, null, 0, callback);
    }

    /**
     * These return the number of songs removed from the device.
     */
    public static int deleteSong(Context context, String id) {
        return MediaLoader.deleteSong(context, id);
    }

    public static int deleteAlbum(Context context, String albumId) {
        return MediaLoader.deleteAlbum(context, albumId);
    }

    public static int deleteArtist(Context context, String artistId) {
        return MediaLoader.deleteArtist(context, artistId);
    }

    /**
     * The genre's member list, or null when it has no songs.
     */
    public static Uri lookup(Context context, long genreId) {
        return MediaLoader.lookupGenre(context, genreId);
    }
}
