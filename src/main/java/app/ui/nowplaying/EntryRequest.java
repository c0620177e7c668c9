/*
 * Adapts a raw ApiClient answer to an ApiCallback2 of ApiResponse: onResponse sorts the answer,
 * and every failure, its own or the client's, ends in the callback's onError.
 */
package app.ui.nowplaying;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer of one JSON object into an ApiResponse; an empty answer gives null.
 */
public class EntryRequest implements ApiClient.Receiver {

    private final BaseApi api;
    private final ApiCallback2<ApiResponse> callback;

    public EntryRequest(BaseApi api, ApiCallback2<ApiResponse> callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object json) {
        // Any other type, such as an array, goes through onError with a JSONException naming the
        // model, so the callback never gets an answer of the wrong shape.
        if (json != null && !(json instanceof JSONObject)) {
            onError(new JSONException(api.getModelName() + " did not answer with an object: " + json));
        } else {
            callback.onSuccess(json == null ? null : new ApiResponse((JSONObject) json));
        }
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }
}
