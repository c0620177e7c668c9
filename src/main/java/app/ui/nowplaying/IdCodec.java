/*
 * Both id conversions are pure string operations around the one prefix, and the two display
 * helpers just wrap Android's TextUtils and Formatter.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

/**
 * Converts ids between their plain form and the form the backend keeps in reference fields
 * (objectId, rootObjectId, albumId and the like), which is the plain id behind a "_" prefix, and
 * formats a few values for display.
 */
public final class IdCodec {

    private static final String PREFIX = "_";

    private IdCodec() {
    }

    /**
     * "abc" becomes "_abc". An id that already has the prefix is returned as it is, and null or ""
     * stay unchanged.
     */
    public static String encode(String id) {
        // Checking the prefix makes encode idempotent: encode("_abc") stays "_abc". So
        // decode(encode(x)) gives x back only when x did not start with "_".
        if (TextUtils.isEmpty(id) || id.startsWith(PREFIX)) {
            return id;
        }
        return PREFIX + id;
    }

    /**
     * "_abc" becomes "abc"; an id without the prefix, or null, is returned as it is.
     */
    public static String decode(String id) {
        if (id != null && id.startsWith(PREFIX)) {
            // Only one prefix is removed: "__abc" becomes "_abc".
            return id.substring(PREFIX.length());
        }
        return id;
    }

    /**
     * A photo caption as HTML: markup characters are escaped and line breaks become &lt;br/&gt;.
     */
    public static String formatCaption(String caption) {
        // Escaping comes first so the inserted <br/> tags are not escaped themselves.
        return TextUtils.htmlEncode(caption).replace("\n", "<br/>");
    }

    /**
     * A byte count as a short size text such as "1.2 MB".
     */
    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
