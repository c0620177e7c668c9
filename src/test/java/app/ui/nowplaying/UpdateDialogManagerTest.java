/*
 * Robolectric tests that drive MainActivity against a BackendServer from TestBackend and check
 * what the screen does with the access log and with connectivity broadcasts. Each test starts the
 * backend, builds MainActivity from the splash's intent, idles the main looper so that queued work
 * runs, and closes the screen and the backend at the end. connectTo swaps the active network in
 * the shadow ConnectivityManager and sends CONNECTIVITY_ACTION to the registered receivers.
 * updatePrompts picks the update prompt out of all shown dialogs by its message text. The
 * backend's record lists are read to count access logs and installations.
 */
package app.ui.nowplaying;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.lib.services.installation.model.AccessLogEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.mainIntent;
import static orion.app.SplashToMain.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The access log of a build that the backend no longer allows opens the update prompt, whose button
 * opens the update page; also the connectivity changes that resend the access log.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogManagerTest {

    @Test
    public void accessLogRequiringAnUpdateOpensTheUpdatePage() throws Exception {
        BackendServer backend = TestBackend.start();
        // this build is below the lowest build that the app's record still allows
        backend.records("apps").get(0).put("minBuild", AppSettings.getInstance().getBuildNumber() + 1);
        Intent intent = mainIntent();
        AccessLogEntry accessLog = intent.getParcelableExtra(MainActivity.ACCESS_LOG);
        // The splash's intent already carries the backend's verdict: an update is available and
        // required, but no download is. This is the case the test expects to open the prompt.
        assertTrue(accessLog.updateAvailable && accessLog.updateRequired && !accessLog.downloadRequired);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs the posted work, including what shows the prompt, before any dialogs are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<MaterialDialog> prompts = updatePrompts(main.get());
        // Exactly one matching dialog means the start did not show the prompt twice.
        assertEquals(1, prompts.size());
        MaterialDialog prompt = prompts.get(0);
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        // A second request while it shows stacks no other prompt.
        UpdateDialogManager.getInstance().showUpdateRequired(main.get());
        assertEquals(1, updatePrompts(main.get()).size());

        // the device token that GCM handed the app at MainActivity's start
        waitFor(() -> !backend.records("installations").isEmpty());
        // Clicking only after that wait means the token parameter checked below is compared with a
        // device token that is already set.
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        // Only the part before the query string is compared with the base URL plus /ar. The
        // parameters are checked one by one, so their order does not matter.
        assertEquals(AppSettings.getInstance().getApiBaseUrl() + "/ar", url.toString().split("\\?")[0]);
        assertEquals("android", url.getQueryParameter("os"));
        assertEquals(SessionManager.getInstance().getUserId(), url.getQueryParameter("uid"));
        assertEquals(AppSettings.getInstance().getDeviceToken(), url.getQueryParameter("token"));

        // Dismissing the prompts before destroying the screen leaves no prompt showing into the
        // next test.
        UpdateDialogManager.getInstance().dismissAll();
        main.pause().stop().destroy();
        backend.stop();
    }

    /** The first disconnect shows the no-network alert, once; the reconnect resends the access log. */
    @Test
    public void firstDisconnectAlertsAndReconnectResendsTheAccessLog() throws Exception {
        final BackendServer backend = TestBackend.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after the start's own access log, so any later log must come from the
        // reconnect.
        final int logs = backend.records("accessLogs").size();
        // The network active at start is kept so that it can be restored as the reconnect.
        NetworkInfo network = main.get().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();

        // Dropping the network makes the receivers' refresh see a disconnect.
        connectTo(main.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals(main.get().getString(R.string.no_internet_connection), shadowOf(alert).getTitle().toString());
        // A second disconnect broadcast finds the state unchanged, so the same alert must still be
        // the latest one.
        connectTo(main.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());

        // Restoring the saved network is the reconnect. waitFor polls until the backend holds one
        // more access log.
        connectTo(main.get(), network);
        waitFor(() -> backend.records("accessLogs").size() > logs);

        alert.dismiss();
        main.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void reconnectResendsTheAccessLogOnlyFromTheLiveMainScreen() throws Exception {
        final BackendServer backend = TestBackend.start();
        Intent intent = mainIntent();
        // the screen was recreated, as on a rotation
        Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final int logs = backend.records("accessLogs").size();
        NetworkInfo network = main.get().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();

        connectTo(main.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        connectTo(main.get(), network);
        waitFor(() -> backend.records("accessLogs").size() > logs);
        // After the first new log arrives, the pause and the idle give a second sender time to
        // post. Exactly logs + 1 then shows that only the live screen resent, e.g. 3 logs before
        // becoming 4, not 5.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logs + 1, backend.records("accessLogs").size());

        // The disconnect alert raised above is still up, so it is dismissed before the screen
        // closes.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        main.pause().stop().destroy();
        backend.stop();
    }

    /** The device's network becomes this one (null for none), and the system says so. */
    private static void connectTo(MainActivity main, NetworkInfo network) {
        // A null network makes the shadow report no active network.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        // The broadcast goes through the app, so registered receivers handle it as they would a
        // system broadcast.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static List<MaterialDialog> updatePrompts(MainActivity main) {
        List<MaterialDialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only MaterialDialogs whose content text equals the forced-update message count, so
            // other dialogs shown during the test are ignored.
            if (dialog instanceof MaterialDialog && main.getString(R.string.LocalizedForcedRequiredUpdateMessage)
                    .equals(((MaterialDialog) dialog).getContentView().getText().toString())) {
                prompts.add((MaterialDialog) dialog);
            }
        }
        return prompts;
    }
}
