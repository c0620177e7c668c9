// Stand-in for the AirPush SDK's AdConfig (com.imkttb.nrfjzp212878.a as the app calls it), which no
// registry serves: only the listener is kept, since no ad is ever loaded.
package com.imkttb.nrfjzp212878;

public class a {
    static b listener;

    /** The ad types (AdConfig.AdType). */
    public enum a_2 {
        smartwall
    }

    /** The app id. */
    public static void a(int id) {
    }

    /** The API key. */
    public static void a(String key) {
    }

    public static void a(b adListener) {
        listener = adListener;
    }

    /** Ad caching. */
    public static void a(boolean enabled) {
    }

    /** The placement id. */
    public static void b(int id) {
    }

    /**
     * Tells the listener, on the main thread, that no ad is available: b(String) is the SDK's
     * error callback.
     */
    static void reportNoFill(final b adListener) {
        if (adListener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adListener.b("No ad available");
                }
            });
        }
    }
}
