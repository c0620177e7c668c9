/*
 * Two halves: wrap, put and operator build JSONObjects for requests, while toList, toMap and
 * toJava walk parsed JSON recursively into plain Java collections. put logs a JSONException
 * instead of throwing, so a builder chain always returns its object.
 */
package app.ui.nowplaying;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON filters sent to the backend and turns JSON arrays into lists of maps. Callers
 * pass the value before the key.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * A new object holding the value under the key, e.g. wrap("live", "type") gives
     * {"type":"live"}.
     */
    public static JSONObject wrap(Object value, String key) {
        return put(new JSONObject(), value, key);
    }

    /**
     * Puts the value under the key of target and returns target. A null value removes the key.
     */
    public static JSONObject put(JSONObject target, Object value, String key) {
        try {
            // A value org.json rejects, such as a NaN number, is logged and the target returned
            // without that key.
            target.put(key, value);
        } catch (JSONException e) {
            Logger.error("Can not put " + key + " into JSON: " + e);
        }
        return target;
    }

    /**
     * An operator condition over the values, e.g. operator([a, b], "inq", false) gives
     * {"inq":["a","b"]}. The flag is false in every call and changes nothing.
     */
    public static JSONObject operator(Collection values, String op, boolean flag) {
        // The values are copied into a JSONArray in the collection's iteration order.
        return wrap(new JSONArray(values), op);
    }

    /**
     * The array's items with each object turned into a Map and each nested array into a List.
     */
    public static List toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            // opt returns the raw item, which toJava converts in turn, so nesting of any depth is
            // handled.
            list.add(toJava(array.opt(i)));
        }
        return list;
    }

    static Map<String, Object> toMap(JSONObject object) {
        // A HashMap does not keep the JSON key order.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL, the marker for a JSON null, becomes Java null; strings, numbers and
        // booleans pass through as they are.
        return value == JSONObject.NULL ? null : value;
    }
}
