/*
 * Wraps one shared Retrofit client, built once for ENDPOINT, and turns its asynchronous responses
 * into app entries. getTrackListForAlbum maps one lookup response to SongEntry items.
 * searchArtistsForName chains two requests: an artist search, whose first hit feeds an album
 * search. Both methods read the country code from AppSettings at call time. Both report through
 * ITunesServiceCallback, with loadedItems for a list or onFailed for the RetrofitError.
 */
package orion.lib.services.itunes;

import android.text.TextUtils;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.ListUtils;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.ServiceEndpoint;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.itunes.model.ITunesAlbum;
import orion.lib.services.itunes.model.ITunesAlbumsForArtistResponse;
import orion.lib.services.itunes.model.ITunesArtist;
import orion.lib.services.itunes.model.ITunesArtistsForNameResponse;
import orion.lib.services.itunes.model.ITunesSong;
import orion.lib.services.itunes.model.ITunesSongResponse;
import orion.lib.services.song.model.SongEntry;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ITunesService {
    public static final ServiceEndpoint ENDPOINT = new ServiceEndpoint("https://itunes.apple.com");
    /**
     * Built once when the class loads; service below is created from it, so both share this
     * endpoint and these adapter settings.
     */
    private static final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(ENDPOINT)
            .build();
    public static final ITunesApiService service = restAdapter.create(ITunesApiService.class);

    /**
     * Shared instance; the class has no per-instance fields, so every caller can use this one.
     */
    public static final ITunesService singleton = new ITunesService();

    /**
     * On success the reported list starts with the passed album, followed by its songs. When the
     * response is null or holds fewer than two results, the callback gets the album alone.
     */
    public void getTrackListForAlbum(final AlbumEntry album, final ITunesServiceCallback<BaseEntry> callback) {
        String countryCode = AppSettings.getInstance().getCountryCode();
        service.getTrackListForAlbumId(album.id, "song", countryCode, new Callback<ITunesSongResponse>() {
            @Override
            public void success(ITunesSongResponse response, Response raw) {
                List<BaseEntry> items = new ArrayList<BaseEntry>();
                items.add(album);

                if (null != response) {
                    List<ITunesSong> results = response.results;
                    // Needs at least two results before any are walked, and skips entries whose
                    // kind is not song, ignoring case.
                    if (response.resultCount > 0 && results.size() > 1) {
                        for(ITunesSong song : results) {
                            if  ("song".equalsIgnoreCase(song.kind)) {
                                SongEntry track = new SongEntry();
                                track.id = String.valueOf(song.trackId);
                                track.artistName = song.artistName;
                                track.title = song.trackName;
                                track.albumId = String.valueOf(song.collectionId);
                                track.albumName = song.collectionName;
                                track.trackNumber = song.trackNumber;
                                // Converts milliseconds to whole seconds by truncating, so 215999
                                // ms becomes 215.
                                track.duration = (int)(song.trackTimeMillis / 1000L);
                                // Takes the first non-empty artwork URL, trying 100, then 60, then
                                // 30; if all three are empty, artworkUrl keeps the value SongEntry
                                // starts with.
                                if (!TextUtils.isEmpty(song.artworkUrl100)) {
                                    track.artworkUrl = song.artworkUrl100;
                                } else {
                                    if (!TextUtils.isEmpty(song.artworkUrl60)) {
                                        track.artworkUrl = song.artworkUrl60;
                                    } else {
                                        if (!TextUtils.isEmpty(song.artworkUrl30)) {
                                            track.artworkUrl = song.artworkUrl30;
                                        }
                                    }
                                }

                                items.add(track);
                            }
                        }
                    }
                }

                callback.loadedItems(items);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onFailed(retrofitError);
            }
        });
    }

    /**
     * Sends two requests in sequence: the artist search and then, only if it returns artists, an
     * album search for the first artist's id. The albums list is declared final outside both
     * callbacks so the nested callback can fill it. When the artist search yields nothing, the
     * callback gets that list empty.
     */
    public void searchArtistsForName(String artistName, final ITunesServiceCallback<AlbumEntry> callback) {
        // Declared final because the nested album-search callback reads it.
        final String countryCode = AppSettings.getInstance().getCountryCode();

        service.searchArtistsForName(artistName, "musicArtist", countryCode, 5, new Callback<ITunesArtistsForNameResponse>() {
            @Override
            public void success(ITunesArtistsForNameResponse response, Response raw) {
                final List<AlbumEntry> albums = new ArrayList<AlbumEntry>();
                if (null != response) {
                    List<ITunesArtist> artists = response.results;
                    if (response.resultCount > 0 && !ListUtils.isEmpty(artists)) {
                        // Follows only the top artist and ignores any further results.
                        ITunesArtist artist = artists.get(0);
                        service.searchAlbumsForArtist(artist.artistId, "album", countryCode, new Callback<ITunesAlbumsForArtistResponse>() {
                            @Override
                            public void success(ITunesAlbumsForArtistResponse response, Response real) {
                                List<ITunesAlbum> list = response.results;
                                if (response.resultCount > 0 && !ListUtils.isEmpty(list)) {
                                    for(ITunesAlbum itAlbum : list) {
                                        // Keeps only entries whose collectionType is album,
                                        // ignoring case.
                                        if (!TextUtils.isEmpty(itAlbum.collectionType) && "album".equalsIgnoreCase(itAlbum.collectionType)) {
                                            AlbumEntry album = new AlbumEntry();
                                            album.id = String.valueOf(itAlbum.collectionId);
                                            album.title = itAlbum.collectionName;
                                            album.artistName = itAlbum.artistName;
                                            album.trackCount = itAlbum.trackCount;
                                            // The thumbnail prefers the 100 artwork URL and falls
                                            // back to 60; otherwise it keeps AlbumEntry's starting
                                            // value.
                                            if (!TextUtils.isEmpty(itAlbum.artworkUrl100)) {
                                                album.thumbnailUrl = itAlbum.artworkUrl100;
                                            } else {
                                                if (!TextUtils.isEmpty(itAlbum.artworkUrl60)) {
                                                    album.thumbnailUrl = itAlbum.artworkUrl60;
                                                }
                                            }
                                            albums.add(album);
                                        }
                                    }
                                }

                                // Reached after the album request succeeds, possibly with an empty
                                // list if no entry qualified.
                                callback.loadedItems(albums);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                callback.onFailed(retrofitError);
                            }
                        });
                    } else {
                        // The artist search succeeded but found no artists, so the empty list is
                        // reported without a second request.
                        callback.loadedItems(albums);
                    }
                } else {
                    callback.loadedItems(albums);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onFailed(retrofitError);
            }
        });
    }
}
