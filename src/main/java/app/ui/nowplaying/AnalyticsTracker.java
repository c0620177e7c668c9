/*
 * Lazily created singleton that holds a Google Analytics tracker and sends one "Open" event per
 * page name. init must run before trackOpen; until then tracker is null and trackOpen sends
 * nothing.
 */
package app.ui.nowplaying;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Writes the static fields, so the pair is shared by every instance, and stamps the tracker
     * with a fixed app id before any hit is sent.
     */
    public void init(GoogleAnalytics analytics, Tracker tracker) {
        AnalyticsTracker.analytics = analytics;
        AnalyticsTracker.tracker = tracker;
        AnalyticsTracker.tracker.setAppId("com.example.app");
    }

    public void trackOpen(String pageName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Open")
                    .setAction(pageName)
                    .build());
        }
    }
}
