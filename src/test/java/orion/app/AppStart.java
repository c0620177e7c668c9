/*
 * Runs the app from its launcher activity to wherever it comes to rest and records the result for
 * a person to look at. The loop looks for activities that the current one has started and builds
 * each in turn. Its count restarts with every new activity, so it ends only after SETTLE_ROUNDS
 * quiet rounds in a row. The final window is then drawn to a PNG, and dump writes the tree of
 * shown views, plus those of showing dialogs, to a text file.
 */
package orion.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import orion.app.ui.intro.AppIntroActivity;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: Robolectric has created the Application (Application.onCreate has run);
 * this points the app at the stand-in backend, starts the launcher activity and each activity that
 * the app starts in turn, lets the main looper run until the app settles, then writes the window
 * it reached to target/start/screen.png and its visible views, and those of the dialogs open over it,
 * to target/start/views.txt.
 * Run by the README's start command, not by the test suite; -Dorion.layout=ID sets the layout id
 * of the stand-in's app config.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The number of quiet rounds needed before the app counts as settled; each round is a 50 ms
     * sleep plus 200 ms of looper time.
     */
    private static final int SETTLE_ROUNDS = 60;

    @Test
    public void start() throws Exception {
        BackendServer backend = TestBackend.start();
        // The first app record's layoutId is replaced only when the property is set; otherwise the
        // data file's value is kept.
        if (System.getProperty("orion.layout") != null) {
            backend.records("apps").get(0).put("layoutId", System.getProperty("orion.layout"));
        }

        Activity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        for (int round = 0; round < SETTLE_ROUNDS; round++) {
            // The real sleep lets answers from the backend's threads arrive, and idleFor then runs
            // the main looper's queued work and 200 ms of its timers.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component, that is an implicit one, is not followed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                // Resetting the count gives each new activity the full 60 quiet rounds.
                round = 0;
            }
        }

        File out = new File("target/start");
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, and the 1x1 minimum keeps createBitmap
        // from rejecting it.
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            // The quality value has no effect for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter views = new PrintWriter(new File(out, "views.txt"), "UTF-8")) {
            views.println(activity.getClass().getName());
            dump(root, "", views);
            // the prompts open over it, such as an update prompt
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    dump(dialog.getWindow().getDecorView(), "", views);
                }
            }
        }
        backend.stop();
    }

    /**
     * Writes one line for each shown view: its class name, then '#' and its id's resource entry
     * name, then the text of a TextView, with children indented by two spaces. A view that is not
     * shown is left out together with all of its children.
     */
    private static void dump(View view, String indent, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // An id set in code with no resource entry makes getResourceEntryName throw, so the
            // raw number is written instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
