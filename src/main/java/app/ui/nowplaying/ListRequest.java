/*
 * Receiver that turns a list answer into ApiResponse entries for a ListCallback: onResponse checks
 * the shape, wraps each array element and hands the list on, while client errors and shape errors
 * both reach the callback's onError.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads an answer of one JSON array into a list of ApiResponse, one for each item; an empty
 * answer gives an empty list.
 */
public class ListRequest implements ApiClient.Receiver {

    private final BaseApi api;
    private final ListCallback<ApiResponse> callback;

    public ListRequest(BaseApi api, ListCallback<ApiResponse> callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object json) {
        // Null passes this check and yields an empty list; any other non-array value, such as a
        // single object, is reported as an error instead.
        if (json != null && !(json instanceof JSONArray)) {
            onError(new JSONException(api.getModelName() + " did not answer with a list: " + json));
            return;
        }
        List<ApiResponse> items = new ArrayList<ApiResponse>();
        JSONArray array = (JSONArray) json;
        // optJSONObject gives null for an element that is not an object, so such an entry wraps
        // null.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ApiResponse(array.optJSONObject(i)));
        }
        callback.onSuccess(items);
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }
}
