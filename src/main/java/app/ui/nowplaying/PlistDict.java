/*
 * A HashMap from plist keys to parsed values, with a helper that reads any value as text.
 */
package app.ui.nowplaying;

import java.util.HashMap;

/**
 * A property-list dictionary, as PlistParser reads it.
 */
public class PlistDict extends HashMap<String, Object> {

    /**
     * The value under key as text, or null when there is none.
     */
    public String getString(String key) {
        Object value = get(key);
        // toString gives "3" for a Long of 3 and "true" for Boolean.TRUE.
        return value != null ? value.toString() : null;
    }
}
