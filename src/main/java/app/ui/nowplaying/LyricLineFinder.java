/*
 * Static helpers for synced lyrics: findLine picks the line for a playback position, and
 * getWordTimes resets that line's highlight fields for it.
 */
package app.ui.nowplaying;

import java.util.ArrayList;

/**
 * Time lookups on parsed lyric lines (times in milliseconds).
 */
public class LyricLineFinder {

    /**
     * Binary search over lines[0..last], sorted by start time, for the line sung at position. The
     * last line has no end time and lasts until the end.
     */
    public static LyricLine findLine(ArrayList<LyricLine> lines, long position, int last) {
        int low = 0;
        int high = last;
        while (low <= high) {
            int mid = (low + high) / 2;
            LyricLine line = lines.get(mid);
            if (position < line.getStartTime()) {
                high = mid - 1;
            } else if (line.getEndTime() >= 0 && position > line.getEndTime()) {
                low = mid + 1;
            } else {
                return line;
            }
        }
        return null;
    }

    /**
     * Prepares the line's word timing for the highlight animation from position on. A line has
     * no timing per word, so it is highlighted as one word over the time it has left; a line
     * without an end time is highlighted at once.
     */
    public static long[] getWordTimes(LyricLine line, long position) {
        // Example: end 5000 at position 3800 leaves 1200 ms; a position past the end leaves 0,
        // never a negative time.
        long left = line.getEndTime() >= 0 ? Math.max(0, line.getEndTime() - position) : 0;
        line.wordStarts = new long[]{left};
        line.wordLengths = new int[1];
        line.wordCount = 0;
        line.highlighted = false;
        return line.wordStarts;
    }
}
