/*
 * Static readers for the Map form of backend JSON: each getter goes through get, which treats a
 * null map as a missing key, then converts the value by its runtime type. put is the write side
 * and skips nulls.
 */
package app.ui.nowplaying;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Typed reads from the maps that the backend's JSON is parsed into, and writes into request maps.
 * Every getter accepts a null map and returns its type's empty value for a missing key.
 */
public final class MapUtils {

    /** The backend's date format, ISO 8601 in UTC with milliseconds. */
    private static final String ISO_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private MapUtils() {
    }

    private static Object get(Map map, String key) {
        return map == null ? null : map.get(key);
    }

    /**
     * The value as text; numbers and booleans are converted with String.valueOf.
     */
    public static String getString(Map map, String key) {
        Object value = get(map, key);
        // Example: 5 gives "5", 2.5 gives "2.5" and true gives "true".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A number, or text holding one, as an int; 0 otherwise.
     */
    public static int getInt(Map map, String key) {
        Object value = get(map, key);
        if (value instanceof Number) {
            // For a Long beyond the int range, intValue keeps only the low 32 bits; a Double is
            // truncated toward zero.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The text is parsed as a double first, so "3.7" also reads, as 3; text such as
                // "abc" falls back to 0.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * A boolean, a non-zero number, or the text "true" or "1"; false otherwise.
     */
    public static boolean getBoolean(Map map, String key) {
        Object value = get(map, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Example: 0.0 gives false and -1 gives true.
            return ((Number) value).doubleValue() != 0;
        }
        // "TRUE" counts as true, but "yes" and "2" give false.
        return value instanceof String && ("true".equalsIgnoreCase((String) value) || "1".equals(value));
    }

    /**
     * An ISO 8601 date text or a millisecond timestamp as a Date; null when absent or unreadable.
     */
    public static Date getDate(Map map, String key) {
        Object value = get(map, key);
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof String) {
            // A new format is made on each call because SimpleDateFormat is not thread-safe;
            // Locale.US keeps the parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat(ISO_DATE, Locale.US);
            // The Z in the pattern is a literal, not a zone, so the zone must be set to UTC here.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // Text without the .SSS milliseconds part does not match the pattern and ends as
                // null.
                return format.parse((String) value);
            } catch (ParseException e) {
                Logger.debug("Unreadable date for " + key + ": " + value);
            }
        }
        return null;
    }

    /**
     * A nested object, or null when the value is not a map.
     */
    public static Map getMap(Map map, String key) {
        Object value = get(map, key);
        return value instanceof Map ? (Map) value : null;
    }

    /**
     * A nested array of objects, or null when the value is not a list.
     */
    public static List<Map> getList(Map map, String key) {
        Object value = get(map, key);
        // The elements are not checked, so a list holding non-maps also passes.
        return value instanceof List ? (List<Map>) value : null;
    }

    /**
     * Puts the value under the key; a null value is left out, so an earlier value stays.
     */
    public static void put(Map map, String key, Object value) {
        if (map != null && value != null) {
            map.put(key, value);
        }
    }
}
