package app.ui.nowplaying;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into rows that fit a pixel width.
 */
public class TextWrapper {

    /**
     * Fills each row with as many space-separated words as fit; a word wider than the row gets a
     * row of its own. Empty text gives one empty row.
     */
    public static List<String> wrapText(String text, int width, Paint paint) {
        List<String> rows = new ArrayList<String>();
        StringBuilder row = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            for (String word : text.trim().split("\\s+")) {
                String candidate = row.length() == 0 ? word : row + " " + word;
                if (row.length() > 0 && paint.measureText(candidate) > width) {
                    rows.add(row.toString());
                    row.setLength(0);
                    row.append(word);
                } else {
                    row.setLength(0);
                    row.append(candidate);
                }
            }
        }
        rows.add(row.toString());
        return rows;
    }
}
