/*
 * Thin static wrappers over android.os.Trace for marking named trace sections.
 */
package app.ui.nowplaying;

import android.os.Trace;

class TraceHelper {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
