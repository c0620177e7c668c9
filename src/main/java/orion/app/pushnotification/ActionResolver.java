/*
 * Parses a push action to an int. Spaces around it are trimmed, so " 2 " gives 2. Null, empty,
 * blank, non-numeric or out-of-range text gives 0.
 */
package orion.app.pushnotification;

import android.text.TextUtils;

/**
 * Reads the push action "a": 1 open, 2 open and play, 3 show the message, 4 open the url.
 */
class ActionResolver {

    /**
     * A missing or non-numeric action is 0, which opens nothing.
     */
    static int resolve(String action) {
        if (!TextUtils.isEmpty(action)) {
            try {
                return Integer.parseInt(action.trim());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }
}
