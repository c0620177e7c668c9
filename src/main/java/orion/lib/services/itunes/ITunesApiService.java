package orion.lib.services.itunes;

import orion.lib.services.itunes.model.ITunesAlbumsForArtistResponse;
import orion.lib.services.itunes.model.ITunesArtistsForNameResponse;
import orion.lib.services.itunes.model.ITunesSongResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The iTunes Search API (search and lookup), relative to https://itunes.apple.com. Answers are
 * JSON objects with resultCount and results, read by Gson into the model classes.
 */
public interface ITunesApiService {

    /**
     * Looks up one collection by id. The answer lists the collection first, then its items of the
     * given entity, e.g. "song".
     */
    @GET("/lookup")
    void getTrackListForAlbumId(@Query("id") String albumId, @Query("entity") String entity, @Query("country") String country, Callback<ITunesSongResponse> callback);

    /**
     * Searches by a free-text term, e.g. entity "musicArtist", at most limit results.
     */
    @GET("/search")
    void searchArtistsForName(@Query("term") String term, @Query("entity") String entity, @Query("country") String country, @Query("limit") int limit, Callback<ITunesArtistsForNameResponse> callback);

    /**
     * Looks up one artist by id with its items of the given entity, e.g. "album". The artist
     * itself comes first in the results.
     */
    @GET("/lookup")
    void searchAlbumsForArtist(@Query("id") long artistId, @Query("entity") String entity, @Query("country") String country, Callback<ITunesAlbumsForArtistResponse> callback);
}
