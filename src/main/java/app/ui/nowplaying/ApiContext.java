/*
 * Prefixes each path with the API root and hands the request to ApiClient.send, which runs it on a
 * background thread.
 */
package app.ui.nowplaying;

import java.util.Map;

/**
 * The backend that the endpoints send to. Its address is the API root that ApiEndpoints gives,
 * read at every request, so ApiEndpoints.init is the one setting that points the app elsewhere.
 */
public class ApiContext {

    /**
     * path is relative to the API root, e.g. "/comments".
     */
    void send(String verb, String path, Map<String, Object> params, ApiClient.Receiver receiver) {
        ApiClient.send(verb, ApiEndpoints.getInstance().getApiUrl() + path, params, receiver);
    }
}
