/*
 * Wraps one answered object as a map for fromMap implementations to read; getData returns that
 * same map, not a copy, so changes through it are shared.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One JSON object of an answer, read into a map: nested objects become maps and arrays lists.
 */
public class ApiResponse {

    private final Map<String, Object> data;

    /**
     * A null object gives an empty map.
     */
    public ApiResponse(JSONObject json) {
        data = json == null ? new HashMap<String, Object>() : JsonUtils.toMap(json);
    }

    public Map getData() {
        return data;
    }
}
