/*
 * Adapts the repository's video search to the song search: the request is forwarded unchanged, and
 * each result is rewritten before the page is passed on.
 */
package orion.lib.services.youtube.api;

import app.ui.nowplaying.SearchItemResult;

import java.util.List;

import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

/**
 * Searches YouTube videos by keyword for the song search, which reads a result as a song: the
 * video id in name, the video title in artist and the thumbnail address in album.
 */
public class YoutubeSearchApi {

    /**
     * One page of results; pass null as pageToken for the first page. The callback gets the next
     * page's token, null on the last page.
     */
    public static void search(String keyword, String pageToken, final YoutubeResultCallback<SearchItemResult> callback) {
        // The inner callback wraps the caller's so the results can be rewritten first; errors pass
        // straight through.
        YoutubeVideoRepository.INSTANCE.searchVideos(keyword, pageToken, new YoutubeResultCallback<SearchItemResult>() {
            @Override
            public void onResult(List<SearchItemResult> results, String nextPageToken) {
                // The items are changed in place and the same list is forwarded, so the caller
                // gets the copied title and thumbnail and the page token as it came.
                for (SearchItemResult item : results) {
                    item.artist = item.title;
                    item.album = item.thumbnailUrl;
                }
                callback.onResult(results, nextPageToken);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
