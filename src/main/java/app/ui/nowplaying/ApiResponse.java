package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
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
        data = toMap(json);
    }

    public Map getData() {
        return data;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(json.opt(key)));
            }
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
