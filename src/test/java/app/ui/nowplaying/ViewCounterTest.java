/*
 * Checks that ViewCounter reports views to the backend's views records, with ids stored in their
 * underscore-prefixed form. Three views are reported together. The album view must arrive within
 * the default wait while the music video view is still absent. The music video view must then
 * arrive within a longer wait, and the news view never. The view helper scans the records for one
 * objectId.
 */
package app.ui.nowplaying;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import orion.app.MainActivity;
import orion.app.TestBackend;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static orion.app.SplashToMain.mainIntent;
import static orion.app.SplashToMain.waitFor;

/** Views reach the backend with their type; playable ones after ten seconds, others at once. */
@RunWith(RobolectricTestRunner.class)
public class ViewCounterTest {
    /**
     * A field rather than a local, so the view helper can read its records.
     */
    private BackendServer backend;

    @Test
    public void viewsAreReportedWithTheirType() throws Exception {
        backend = TestBackend.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();

        ViewCounter.getInstance().updateViews("105", "MusicVideo");
        ViewCounter.getInstance().updateViews("601", "Album");
        ViewCounter.getInstance().updateViews("401", "News");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("_601") != null;
            }
        });
        JSONObject album = view("_601");
        assertEquals("Album", album.getString("objectType"));
        assertEquals(SessionManager.getInstance().getUserId(), album.getString("userId"));
        // This is checked as soon as the album view lands, well before ten seconds have passed, so
        // a missing music video view shows the delay rather than a lost request.
        assertNull(view("_105"));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("_105") != null;
            }
        }, 13000);
        assertEquals("MusicVideo", view("_105").getString("objectType"));
        // News is no counted type.
        assertNull(view("_401"));

        main.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Returns the first views record whose objectId matches, or null; optString keeps a record
     * without an objectId from throwing.
     */
    private JSONObject view(String objectId) {
        for (JSONObject view : backend.records("views")) {
            if (objectId.equals(view.optString("objectId"))) {
                return view;
            }
        }
        return null;
    }
}
