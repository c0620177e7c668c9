package app.ui.nowplaying;

import java.util.Locale;

/**
 * Formats playback positions for display.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on; 75000 gives "1:15".
     */
    public static String formatMillis(long millis) {
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
