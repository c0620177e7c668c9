/*
 * Formats dates two ways: a locale-dependent medium date with a short time for the screen, and a
 * fixed UTC timestamp for the backend.
 */
package app.ui.nowplaying;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates for display and for the backend's filters.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * The date and time in the device's locale, or "" for none.
     */
    public static String format(Date date) {
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /**
     * The instant as ISO 8601 in UTC, as the backend stores dates: 2017-05-01T08:30:00.000Z.
     */
    public static String formatIso(Date date) {
        // A new format is made per call because SimpleDateFormat holds mutable state. Locale.US
        // keeps the digits ASCII on any device, and the literal Z is right only because the zone
        // is set to UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
