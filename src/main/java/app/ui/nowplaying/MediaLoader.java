/*
 * Device media access through the ContentResolver. load and loadGrouped each build a Query whose
 * read runs on AsyncTask's thread pool through run, and the resulting list, or the
 * RuntimeException read ended with, goes to the DataCallback in onPostExecute on the main thread.
 * read builds either song entries from the audio table (readSongs, with readSong for each row) or
 * album, artist, genre or video entries from their own tables (readList). The delete methods run
 * synchronously on the calling thread and return the number of rows removed, which is 0 when the
 * provider refuses.
 */
package app.ui.nowplaying;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Reads the device's music and videos from MediaStore in the background and hands the entries to
 * a DataCallback on the main thread; also deletes them.
 */
public class MediaLoader {
    private static final Uri SONGS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /**
     * readSong reads these by position, so index 0 is the id, 1 the title and so on through 10 the
     * year; reordering this array breaks readSong.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.YEAR};

    /**
     * True for null or empty text, the same as TextUtils.isEmpty.
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * The same as load with no keyword; the parent argument is never read.
     */
    public static void loadMedia(Context context, MediaType type, long id, Object parent, DataCallback<BaseEntry> callback) {
        load(context, type, id, parent, null, callback);
    }

    /**
     * With id 0: every item of the type (songs, albums, artists, genres or videos). With the id of
     * an album, artist or genre: the songs in it. A keyword limits songs to those whose title,
     * artist or album contains it.
     */
    public static void load(final Context context, final MediaType type, final long id, Object parent,
                            final String keyword, final DataCallback<BaseEntry> callback) {
        run(callback, new Query() {
            @Override
            public List<BaseEntry> read() {
                // Song always goes to readSongs, and so does any type with a non-zero id; for
                // example, Album with id 7 gives the songs of album 7, not the album itself.
                if (type == MediaType.Song || id != 0) {
                    return readSongs(context, type, id, keyword, false);
                }
                return readList(context, type);
            }
        });
    }

    /**
     * Songs grouped by album, each group led by its AlbumEntry: of one album, artist or genre, or
     * of all of them when type is null.
     */
    static void loadGrouped(final Context context, final MediaType type, final long id, DataCallback<BaseEntry> callback) {
        // grouped true sorts the songs by album and inserts an AlbumEntry before each album's
        // songs.
        run(callback, new Query() {
            @Override
            public List<BaseEntry> read() {
                return readSongs(context, type, id, null, true);
            }
        });
    }

    public static int deleteSong(Context context, String id) {
        // The id must be numeric text; otherwise Long.parseLong throws NumberFormatException
        // before anything is deleted.
        return delete(context, ContentUris.withAppendedId(SONGS, Long.parseLong(id)), null, null);
    }

    public static int deleteAlbum(Context context, String albumId) {
        // Removes every audio row of the album, not only music rows, because this where clause has
        // no IS_MUSIC filter.
        return delete(context, SONGS, MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{albumId});
    }

    static int deleteArtist(Context context, String artistId) {
        return delete(context, SONGS, MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{artistId});
    }

    public static int deleteVideo(Context context, Long localId) {
        // localId is unboxed, so it must not be null.
        return delete(context, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localId), null, null);
    }

    /**
     * The genre's member list, or null when the genre has no songs.
     */
    static Uri lookupGenre(Context context, long genreId) {
        // Building the members URI runs no query; the query below only checks whether that table
        // has rows.
        Uri members = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        Cursor cursor = context.getContentResolver().query(members, new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.getCount() > 0 ? members : null;
        } finally {
            cursor.close();
        }
    }

    private static int delete(Context context, Uri uri, String where, String[] args) {
        try {
            // Returns the number of rows the provider removed; a SecurityException is logged and
            // reported as 0, while other exceptions reach the caller.
            return context.getContentResolver().delete(uri, where, args);
        } catch (SecurityException e) {
            // media of other apps can only be deleted with the user's consent
            Logger.error("Can not delete " + uri + ": " + e);
            return 0;
        }
    }

    private static List<BaseEntry> readSongs(Context context, MediaType type, long id, String keyword, boolean grouped) {
        Uri uri = SONGS;
        // A copy is used because the genre branch overwrites column 0, and the shared static array
        // must keep _ID.
        String[] columns = SONG_COLUMNS.clone();
        // IS_MUSIC != 0 keeps only audio that the provider marks as music, in every branch below.
        String where = MediaStore.Audio.Media.IS_MUSIC + "!=0";
        List<String> args = new ArrayList<String>();
        if (type == MediaType.Genre && id != 0) {
            // Genre membership lives in its own table, so the query switches to the genre's
            // members URI and reads AUDIO_ID, the song's id, as column 0, so readSong still gets
            // the audio id.
            uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
            columns[0] = MediaStore.Audio.Genres.Members.AUDIO_ID;
        } else if (type == MediaType.Album && id != 0) {
            where += " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";
            args.add(String.valueOf(id));
        } else if (type == MediaType.Artist && id != 0) {
            where += " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?";
            args.add(String.valueOf(id));
        }
        // The same keyword fills all three placeholders; for example, "love" becomes "%love%" for
        // title, artist and album.
        if (!TextUtils.isEmpty(keyword)) {
            where += " AND (" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST
                    + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ?)";
            for (int i = 0; i < 3; i++) {
                args.add("%" + keyword + "%");
            }
        }
        // Grouping needs all songs of one album to be adjacent: ordering by album name and then by
        // album id keeps two albums with the same name apart, and track orders the songs within
        // one album.
        String order = grouped ? MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.ALBUM_ID + ", "
                + MediaStore.Audio.Media.TRACK : MediaStore.Audio.Media.TITLE;
        List<BaseEntry> result = new ArrayList<BaseEntry>();
        // args becomes an array only here, after every branch has added its values, so the ?
        // placeholders and the args stay in the same order.
        Cursor cursor = context.getContentResolver().query(uri, columns, where, args.toArray(new String[args.size()]), order);
        if (cursor == null) {
            // A null cursor gives an empty list, not an error.
            return result;
        }
        try {
            AlbumEntry album = null;
            while (cursor.moveToNext()) {
                SongEntry song = readSong(cursor);
                if (grouped) {
                    // A new header is made each time albumId changes. Example: rows A, A, B give
                    // [album A (2), song, song, album B (1), song]; the count grows after the
                    // header is already in the list, through the shared reference.
                    if (album == null || !TextUtils.equals(album.albumId, song.albumId)) {
                        album = new AlbumEntry();
                        album.id = album.albumId = album.mediaId = song.albumId;
                        album.title = song.albumName;
                        album.artistName = song.artistName;
                        album.thumbnailUrl = song.thumbnailUrl;
                        result.add(album);
                    }
                    album.trackCount++;
                }
                result.add(song);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static SongEntry readSong(Cursor cursor) {
        SongEntry song = new SongEntry();
        // Column 0 is _ID here, or AUDIO_ID for a genre query; both are the audio row's id, so
        // contentUri always points into the audio table.
        long id = cursor.getLong(0);
        song.id = String.valueOf(id);
        song.title = cursor.getString(1);
        song.artistName = cursor.getString(2);
        song.artistId = cursor.getString(3);
        song.albumName = cursor.getString(4);
        song.albumId = cursor.getString(5);
        song.filePath = cursor.getString(6);
        song.contentUri = ContentUris.withAppendedId(SONGS, id).toString();
        song.durationMillis = cursor.getLong(7);
        // Whole seconds, truncated: 215900 ms gives 215.
        song.duration = (int) (song.durationMillis / 1000);
        song.trackNumber = cursor.getString(8);
        song.composer = cursor.getString(9);
        song.releaseDate = cursor.getString(10);
        // The art is addressed by album id under ALBUM_ART, the same form readList uses for
        // albums.
        song.thumbnailUrl = ALBUM_ART + "/" + song.albumId;
        return song;
    }

    private static List<BaseEntry> readList(Context context, MediaType type) {
        List<BaseEntry> result = new ArrayList<BaseEntry>();
        Cursor cursor;
        // Each branch picks a table and its columns; the parsing loop below reads them by the same
        // positions, so the two must change together.
        if (type == MediaType.Album) {
            cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                            MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                    null, null, MediaStore.Audio.Albums.ALBUM);
        } else if (type == MediaType.Artist) {
            cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                            MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                    null, null, MediaStore.Audio.Artists.ARTIST);
        } else if (type == MediaType.Genre) {
            // the columns GenreEntry.loadFromCursor reads: row id, name
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                    null, null, MediaStore.Audio.Genres.NAME);
        } else {
            // the columns MusicVideoEntry.loadFromCursor reads: id, file (displayTitle), title (channelName), duration
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.TITLE);
        }
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                if (type == MediaType.Album) {
                    AlbumEntry album = new AlbumEntry();
                    album.id = album.albumId = album.mediaId = cursor.getString(0);
                    album.title = cursor.getString(1);
                    album.artistName = cursor.getString(2);
                    // NUMBER_OF_SONGS comes from the albums table rather than from a count made
                    // here.
                    album.trackCount = cursor.getInt(3);
                    album.thumbnailUrl = ALBUM_ART + "/" + album.albumId;
                    result.add(album);
                } else if (type == MediaType.Artist) {
                    ArtistEntry artist = new ArtistEntry();
                    artist.id = cursor.getString(0);
                    artist.name = cursor.getString(1);
                    artist.albumCount = cursor.getInt(2);
                    artist.songCount = cursor.getInt(3);
                    result.add(artist);
                } else if (type == MediaType.Genre) {
                    GenreEntry genre = new GenreEntry();
                    // loadFromCursor reads the row the cursor is on, where moveToNext above has
                    // already placed it.
                    genre.loadFromCursor(context, cursor);
                    result.add(genre);
                } else {
                    // Every type other than Album, Artist or Genre ends up here and reads video
                    // rows.
                    MusicVideoEntry video = new MusicVideoEntry();
                    video.loadFromCursor(context, cursor);
                    result.add(video);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private interface Query {
        List<BaseEntry> read();
    }

    private static void run(final DataCallback<BaseEntry> callback, final Query query) {
        // The task runs on THREAD_POOL_EXECUTOR, so several loads can run at once instead of
        // queuing on the default serial executor; the Object result type lets it return either the
        // list or the exception.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // read declares no checked exceptions, so catching RuntimeException covers
                    // every exception it can throw, and that exception becomes the task's result.
                    return query.read();
                } catch (RuntimeException e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, so the callback's methods are always
                // called there.
                if (result instanceof Exception) {
                    callback.onError((Exception) result);
                } else {
                    callback.onSuccess((List<BaseEntry>) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
