/*
 * Checks the config fetch end to end: the test seeds a second app's record, fetches the app's own
 * config and then the other one, and verifies that AppSettings reflects only the first.
 */
package app.ui.nowplaying;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import orion.app.TestBackend;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.waitFor;

/**
 * The app's config request, pointed at the stand-in backend, gets the apps record stored in its
 * data; a config fetched for another app (PushNavigator's open-app) is handed on but not applied.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void configRequestReturnsStoredConfig() throws Exception {
        BackendServer backend = TestBackend.start();
        // A second apps record, so the lookup by appId has to pick the right one among several.
        backend.records("apps").add(new JSONObject().put("id", "2").put("appId", "other.app")
                .put("layoutId", "MusyAppLayout1").put("androidInhouseUrl", "http://127.0.0.1/other.apk"));
        AppSettings settings = AppSettings.getInstance();

        // With no appId the fetch is for this app, and the getters below read what it applied.
        AppConfig own = fetch(null);
        assertEquals("orion.app", own.appId);
        assertEquals("BongDaLayout1", settings.getLayoutId());
        assertEquals("Orion", settings.getName());
        assertEquals("local", settings.getYtApiKey());
        assertTrue(settings.isAuthRequired() && settings.isGuestAllowed() && settings.isDownloadAllowed());
        assertTrue(settings.isFootballLayout() && settings.isExtendedLayout());

        AppConfig other = fetch("other.app");
        assertEquals("http://127.0.0.1/other.apk", other.androidInhouseUrl);
        // The layout is still the app's own: fetching the other app left the settings unchanged.
        assertEquals("BongDaLayout1", settings.getLayoutId());
        backend.stop();
    }

    private static AppConfig fetch(String appId) throws Exception {
        // The callback may run off the test thread, so the config comes back through an
        // AtomicReference that waitFor polls until it is set.
        final AtomicReference<AppConfig> result = new AtomicReference<>();
        AppSettings.ConfigCallback callback = new AppSettings.ConfigCallback() {
            @Override
            public void onResult(boolean updated, AppConfig config, Throwable error) {
                result.set(config);
            }
        };
        // Null picks the one-argument overload, the app's own config.
        if (appId == null) {
            AppSettings.getInstance().fetchConfig(callback);
        } else {
            AppSettings.getInstance().fetchConfig(appId, callback);
        }
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
