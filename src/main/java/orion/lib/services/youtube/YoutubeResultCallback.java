/*
 * Asynchronous listener shared by the YouTube calls, typed by the kind of item each call yields.
 */
package orion.lib.services.youtube;

import java.util.List;

/**
 * Receives one page of YouTube results with the token of the next page (null on the last page),
 * or the error that ended the request.
 */
public interface YoutubeResultCallback<T> {

    void onResult(List<T> results, String nextPageToken);

    void onError(Throwable error);
}
