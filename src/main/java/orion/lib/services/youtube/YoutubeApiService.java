/*
 * Retrofit description of four YouTube Data API reads: each method sends its arguments as query
 * parameters and hands the answer body to the callback as a String for the caller to parse.
 */
package orion.lib.services.youtube;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The YouTube Data API v3, relative to https://www.googleapis.com. Every answer is handed over as
 * the raw JSON text; a null argument leaves its query parameter out.
 */
public interface YoutubeApiService {

    /**
     * Keyword search. pageToken selects a later page and maxResults caps the page size; maxResults
     * is a plain int, so it can't be null and is always sent.
     */
    @GET("/youtube/v3/search")
    void searchYoutubeVideos(@Query("part") String part, @Query("pageToken") String pageToken, @Query("q") String query, @Query("type") String type, @Query("maxResults") int maxResults, @Query("key") String key, Callback<String> callback);

    /**
     * A chart (e.g. "mostPopular") of one video category in one region.
     */
    @GET("/youtube/v3/videos")
    void getVideoForCategoryId(@Query("part") String part, @Query("chart") String chart, @Query("regionCode") String regionCode, @Query("pageToken") String pageToken, @Query("videoCategoryId") String categoryId, @Query("maxResults") int maxResults, @Query("key") String key, Callback<String> callback);

    /**
     * Items of one playlist. fields trims the answer to the named parts, and pageToken walks the
     * pages as in the search.
     */
    @GET("/youtube/v3/playlistItems")
    void getVideosForPlaylist(@Query("part") String part, @Query("playlistId") String playlistId, @Query("fields") String fields, @Query("pageToken") String pageToken, @Query("maxResults") int maxResults, @Query("key") String key, Callback<String> callback);

    /**
     * Details of the videos whose ids are given comma-separated.
     */
    @GET("/youtube/v3/videos")
    void getVideoDetails(@Query("part") String part, @Query("id") String ids, @Query("fields") String fields, @Query("key") String key, Callback<String> callback);
}
