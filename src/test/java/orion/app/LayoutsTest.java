/*
 * Inflates every XML file in the main layout folder through the R.layout field of the same name.
 * It collects every failure and asserts once at the end, so a single run lists all broken layouts.
 */
package orion.app;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every layout of the app inflates with the app's theme: a missing view class or a bad attribute
 * fails here. Each layout is inflated into a parent, as its screen or list row is.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The manifest gives the app's activities AppTheme; an AppCompatActivity takes only an
        // AppCompat theme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The path is relative to the test's working directory; the assertion catches a wrong path
        // that would otherwise pass with nothing to check.
        String[] files = new File("../src/main/res/layout").list();
        assertTrue(files.length > 0);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                FrameLayout parent = new FrameLayout(activity);
                // The file name without .xml names the R.layout field, and reflection reads its
                // int id, so a file with no matching field is reported too.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
                // Attaching to the parent must add a view, and a layout that adds none is
                // reported.
                if (parent.getChildCount() == 0) {
                    failed.add(name + ": no view");
                }
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing with the empty string prints the whole list of failures when there are any.
        assertEquals("", String.join("\n", failed));
    }
}
