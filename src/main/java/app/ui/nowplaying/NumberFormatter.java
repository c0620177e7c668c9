/*
 * A static formatter that is never instantiated.
 */
package app.ui.nowplaying;

import java.text.NumberFormat;

/**
 * Formats counts for display with the device locale's digit grouping; 12345 gives "12,345" in an
 * English locale.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(long number) {
        // A new formatter is fetched on each call and follows the current default locale.
        return NumberFormat.getIntegerInstance().format(number);
    }
}
