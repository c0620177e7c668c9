/*
 * Static helpers that the screen tests combine. openMain adds a guest user and runs the start up
 * to MainActivity, and openStarted follows an activity's last started intent. The rest wait for
 * text and tap on it. shownText underlies them all: await polls it, find and row locate views by
 * it, and tapRow and tapDialogItem click what they find, then idle the main looper so the click's
 * effects run before the caller looks.
 */
package orion.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.AppSettings;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens in the screen tests: start, waits, what is shown, taps. */
public final class Screens {
    private Screens() {
    }

    /** Splash -> guest login -> MainActivity, as the app starts; a trusted guest is a subscribed user. */
    public static MainActivity openMain(BackendServer backend, boolean trusted) throws Exception {
        String device = AppSettings.getInstance().getVendorId();
        // The guest logs in with the device's vendor id as both username and password, so a user
        // with these fields lets the start reach MainActivity.
        backend.records("users").add(new JSONObject().put("id", "u9").put("username", device)
                .put("password", device).put("name", "Khách").put("subscribed", trusted));
        return Robolectric.buildActivity(MainActivity.class, SplashToMain.mainIntent()).setup().get();
    }

    /** Builds the activity that "from" started last, as the system would. */
    public static Activity openStarted(Activity from) {
        // Throws a NullPointerException when 'from' started nothing or started an intent without a
        // component.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The toolbar's toggle; Robolectric draws no frames, so the slide is finished at once. */
    public static View openDrawer(MainActivity main) {
        main.onBackFallback();
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.LEFT, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.left_menu_drawer);
    }

    /** Lets the main looper and the answers of the backend run a little. */
    public static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Waits until the activity shows text. */
    public static void await(Activity activity, String text) throws Exception {
        await(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the views under root show text. */
    public static void await(View root, String text) throws Exception {
        // Tries at most 250 rounds of idle(); on failure the message includes everything that was
        // shown, to show what appeared instead.
        for (int i = 0; i < 250 && !shownText(root).contains(text); i++) {
            idle();
        }
        assertTrue(text + " not in: " + shownText(root), shownText(root).contains(text));
    }

    /** The texts of the shown text views under view, each followed by "|". */
    public static String shownText(View view) {
        // A hidden view adds nothing, and neither do its children, even those that are visible
        // themselves.
        if (!view.isShown()) {
            return "";
        }
        // Texts come in tree order with '|' after each, so a layout holding TextViews 'A' and 'B'
        // gives 'A|B|'.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The first shown view of the type under view that shows text. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // The view itself is checked before its children, so the outermost match wins: a list
        // containing the text is returned rather than the row inside it.
        if (type.isInstance(view) && view.isShown() && shownText(view).contains(text)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the shown row of a list or grid under root that shows text. */
    public static View row(Activity activity, View root, String text) throws Exception {
        await(root, text);
        // find returns the outermost list holding the text, and only its current children are
        // searched, so the row has to be laid out on screen.
        AbsListView list = find(root, AbsListView.class, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is no row");
    }

    public static void tapRow(Activity activity, View root, String text) throws Exception {
        View row = row(activity, root, text);
        // The row's parent is taken to be the list, so the row must be a direct child of it.
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick goes through the list's item click listener with the adapter's position
        // and id, as a tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the latest dialog's list that reads text. */
    public static void tapDialogItem(String text) throws Exception {
        // The latest dialog may not be showing yet, so up to 100 idle rounds re-read it until it
        // is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        // Any dialog that is not a MaterialDialog is cast to AlertDialog.
        ListView list = dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getListView()
                : ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by the toString of the adapter item, not by the text drawn on
            // screen.
            if (text.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }
}
