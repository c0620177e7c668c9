/*
 * Talks to the likes endpoint. It registers like and unlike as POST routes and checklike as GET,
 * sends like or unlike with the session user's id added, and marks which items in a list the
 * current user has liked. checkLikes encodes the item ids into a filter, asks the server for
 * matching likes, then sets liked on matching items in place and returns the same list. If that
 * lookup fails, it still reports success with the list as it was.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeApi extends BaseApi<ApiResponse> {

    public LikeApi() {
        super("likes", "likes", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        String tag = getModelName();

        registry.register(new ApiRoute("/" + getPath(), "POST"), tag + ".like");

        registry.register(new ApiRoute("/" + getPath() + "/u", "POST"), tag + ".unlike");

        registry.register(new ApiRoute("/" + getPath(), "GET"), tag + ".checklike");

        return registry;
    }

    /**
     * true sends the like route and false sends the unlike route. Both go through requestWithUser,
     * so userId is added to params.
     */
    public void setLiked(boolean value,  Map<String, Object> params,  ApiCallback2 callback) {
        String action = value ? "like" : "unlike";
        requestWithUser(action, params, callback);
    }

    public <T extends BaseEntry> void checkLikes(final List<T> items,  String objectType,  final ListCallback<T> callback) {
        JSONArray inqArray = new JSONArray();
        for (T item : items) {
            String id = item.id;
            // Items with a null or empty id are left out of the query.
            if (!TextUtils.isEmpty(id)) {
                String echoId = IdCodec.encode(id);
                inqArray.put(echoId);
            }
        }

        // When no item has an id, no request is made and the list goes back as it is.
        if (inqArray.length() == 0 && callback != null) {
            callback.onSuccess(items);
        } else {
            String userId = SessionManager.getInstance().getUserId();

            // Nests the encoded ids under inq and then objectId, adds the session userId, and
            // wraps everything under where. The result is sent as a JSON string in the filter
            // parameter.
            JSONObject inq = JsonUtils.wrap(inqArray, "inq");
            JSONObject objectId = JsonUtils.wrap(inq, "objectId");
            JsonUtils.put(objectId, userId, "userId");

            JSONObject filter = JsonUtils.wrap(objectId, "where");

            Map<String, Object> params = new HashMap<>();
            params.put("filter", filter.toString());

            request("checklike", params, new ListRequest(this,new ListCallback<ApiResponse>(){
                @Override
                public void onSuccess(List<ApiResponse> result) {
                    if (callback != null) {
                        // Mark every entry the current user has already liked
                        for (ApiResponse message : result) {
                            Map map = message.getData();
                            String objectId = MapUtils.getString(map, "objectId");
                            if (objectId == null) {
                                // Likes without an objectId are skipped.
                                continue;
                            }

                            objectId = IdCodec.decode(objectId);
                            for (T entry : items) {
                                if (entry.id == null) {
                                    continue;
                                }

                                // The break stops at the first matching item, so if two items
                                // share an id, only the earlier one is marked.
                                if (entry.id.equalsIgnoreCase(objectId)) {
                                    // This only ever sets liked to true. Items that do not match
                                    // keep their previous liked value.
                                    entry.liked = true;
                                    break;
                                }
                            }
                        }

                        callback.onSuccess(items);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (callback != null) {
                        // The error is turned into onSuccess with the unmodified list, so the
                        // caller cannot tell a failed lookup from one that found no likes.
                        callback.onSuccess(items);
                    }
                }
            }));
        }
    }

    /**
     * Writes the session user id into the params map the caller passed in, so that map is changed.
     * Success reports a null entry, and errors pass through.
     */
    private void requestWithUser(String method, Map<String, Object> params, final ApiCallback2 callback) {
        String userId = SessionManager.getInstance().getUserId();
        MapUtils.put(params, "userId", userId);

        request(method, params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (callback != null) {
                    callback.onSuccess((BaseEntry)null);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }));
    }

}
