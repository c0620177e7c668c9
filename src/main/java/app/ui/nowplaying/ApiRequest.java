/*
 * Subclasses supply the endpoint and fromMap; every public call builds a parameter map, sends it
 * through endpoint().request under a LoopBack method name, and wraps the caller's callback so each
 * ApiResponse is mapped with fromMap before it is handed on. Lists go through ListRequest and
 * single records through EntryRequest, and errors pass straight through the wrappers.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the records of one backend collection and turns each answered map into an
 * entry with fromMap.
 *
 * A list request sends a LoopBack filter: GET /<collection>?filter={"skip":..,"limit":..,
 * "order":..,"where":..,"include":..,"fields":..}, where order is a string or a list of strings
 * and absent parts are left out.
 */
public abstract class ApiRequest {

    /**
     * The endpoint that the requests go to.
     */
    abstract BaseApi endpoint();

    /**
     * Turns one answered map into its entry; a null map gives an empty entry.
     */
    public abstract BaseEntry fromMap(Map map);

    public void load(int skip, int limit, Object order, JSONObject where, ListCallback callback) {
        // Shorthand that sends no include, fields or extra params.
        load(skip, limit, order, where, null, null, null, callback);
    }

    public void load(int skip, int limit, Object order, JSONObject where, JSONArray include, ListCallback callback) {
        load(skip, limit, order, where, include, null, null, callback);
    }

    /**
     * params, when given, are sent beside the filter.
     */
    public void load(int skip, int limit, Object order, JSONObject where, JSONArray include, JSONObject fields,
                     Map<String, Object> params, ListCallback callback) {
        Map<String, Object> filter = new HashMap<String, Object>();
        // skip 40 with limit 20 asks for rows 41 to 60 of the ordered result.
        filter.put("skip", skip);
        filter.put("limit", limit);
        // order may be one string such as "created DESC" or a list of such strings.
        filter.put("order", order);
        filter.put("where", where);
        filter.put("include", include);
        filter.put("fields", fields);
        // params is copied so adding filter never changes the caller's map; a filter key in params
        // is replaced.
        Map<String, Object> query = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        query.put("filter", filter);
        endpoint().request("find", query, new ListRequest(endpoint(), mapList(callback)));
    }

    public void loadById(String id, JSONArray include, ApiCallback2 callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        if (include != null) {
            // Only include goes in the filter here, as filter={"include":[...]}; without include
            // no filter is sent.
            params.put("filter", Collections.singletonMap("include", include));
        }
        endpoint().request("findById", params, new EntryRequest(endpoint(), mapEntry(callback)));
    }

    /**
     * Creates a record from data.
     */
    public void post(Map<String, Object> data, ApiCallback2 callback) {
        // data itself is the parameter map, so its keys are the record's fields.
        endpoint().request("create", data, new EntryRequest(endpoint(), mapEntry(callback)));
    }

    /**
     * Creates the record, or replaces the one whose id data holds.
     */
    public void save(Map<String, Object> data, ApiCallback2 callback) {
        endpoint().request("upsert", data, new EntryRequest(endpoint(), mapEntry(callback)));
    }

    /**
     * Changes the fields in data of the record with data's id.
     */
    public void update(Map<String, Object> data, ApiCallback2 callback) {
        endpoint().request("updateAttributes", data, new EntryRequest(endpoint(), mapEntry(callback)));
    }

    public void delete(String id, ApiCallback2 callback) {
        endpoint().request("deleteById", Collections.<String, Object>singletonMap("id", id),
                new EntryRequest(endpoint(), mapEntry(callback)));
    }

    private ListCallback<ApiResponse> mapList(final ListCallback callback) {
        return new ListCallback<ApiResponse>() {
            @Override
            public void onSuccess(List<ApiResponse> items) {
                List<BaseEntry> entries = new ArrayList<BaseEntry>();
                for (ApiResponse item : items) {
                    // Each item's map goes through fromMap in answer order, so entries keep the
                    // order of the server's list.
                    entries.add(fromMap(item.getData()));
                }
                callback.onSuccess(entries);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    private ApiCallback2<ApiResponse> mapEntry(final ApiCallback2 callback) {
        return new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A null response still yields an entry, since fromMap gives an empty entry for a
                // null map.
                callback.onSuccess(fromMap(response != null ? response.getData() : null));
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }
}
