package orion.lib.services.soundcloud;

import java.util.List;

import orion.lib.services.soundcloud.model.SoundCloudTrack;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The SoundCloud track search, relative to http://api.soundcloud.com. The answer is a JSON array
 * of tracks.
 */
public interface SoundcloudApiService {

    /**
     * One page of tracks matching q: limit and offset page the results, filter narrows them (e.g.
     * "downloadable") and clientId is the app's SoundCloud key.
     */
    @GET("/tracks")
    void getTrackListByQuery(@Query("limit") Integer limit, @Query("offset") Integer offset, @Query("filter") String filter, @Query("q") String q, @Query("client_id") String clientId, Callback<List<SoundCloudTrack>> callback);
}
