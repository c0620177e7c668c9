/*
 * Wraps TraceHelper section calls so they run only on API level 18 and above, and are skipped on
 * older devices.
 */
package app.ui.nowplaying;

import android.os.Build;

public class SdkGuard {
    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            TraceHelper.beginSection(sectionName);
        }
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= 18) {
            TraceHelper.endSection();
        }
    }
}
