/*
 * Robolectric tests that launch AppIntroActivity against a BackendServer and follow the start into
 * MainActivity. Each test gets a fresh backend in setUp and stops it in tearDown. Tests steer the
 * start by editing the first app record (layout id, auth and login flags), by removing it, or by
 * adding users. assertStartsMain waits until the intro asks for an activity and checks that it is
 * MainActivity. rootScreenAfterStart goes on to build that MainActivity and read its root screen
 * and toolbar title. Guest accounts are looked up in the backend's users by username.
 */
package orion.app.ui.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.List;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.SessionManager;
import orion.app.Application;
import orion.app.MainActivity;
import orion.app.ui.appbongda.BongdaScheduleFragment;
import orion.app.ui.main.MainTabFragment2;
import orion.lib.core.ContainerFragment;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.app.SplashToMain.waitFor;

/**
 * The start: the launcher fetches the config from the stand-in backend, signs in a
 * guest and opens MainActivity on the root screen of the config's layout id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {
    /**
     * Created anew for each test, so record edits made by one test never reach another.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = orion.app.TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherStartsAndFetchesConfig() throws Exception {
        // Checks that Robolectric runs the app's own Application class, not a default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        ActivityController<AppIntroActivity> intro = Robolectric.buildActivity(AppIntroActivity.class).setup();
        assertTrue(intro.get().isResumed());
        // waitFor polls until the fetched config has been applied to AppSettings. The layout id
        // and the name both come from the backend's app record.
        waitFor(() -> "BongDaLayout1".equals(AppSettings.getInstance().getLayoutId()));
        assertEquals("Orion", AppSettings.getInstance().getName());
    }

    @Test
    public void splashReachesMainScreenOfLayoutForGuest() throws Exception {
        // The first root screen is checked before the second start below overwrites toolbarTitle.
        assertEquals(BongdaScheduleFragment.class, rootScreenAfterStart("BongDaLayout1"));
        // the root screen, on show, gives the toolbar its title
        assertEquals(RuntimeEnvironment.getApplication().getString(orion.app.R.string.MainTabFragment_ScheduleVN),
                toolbarTitle.toString());
        // The guest's username is the vendor id, so its backend account is looked up under that
        // id.
        String guest = AppSettings.getInstance().getVendorId();
        assertEquals("device", SessionManager.getInstance().getCurrentUser().bio);
        // user returns an empty JSONObject when no account matches, so a missing account fails
        // here on an empty email rather than on an exception.
        assertEquals(guest + "@loopback.device.com", user(guest).optString("email"));

        // A second start on another layout id shows that the root screen follows the config.
        assertEquals(MainTabFragment2.class, rootScreenAfterStart("YouTubeDLLayout1"));
    }

    @Test
    public void guestSignsInUnderADeviceIdOfItsOwn() throws Exception {
        assertStartsMain(Robolectric.buildActivity(AppIntroActivity.class).setup().get());
        // The guest's display name must equal the vendor id.
        String guest = SessionManager.getInstance().getCurrentUser().name;
        assertEquals(AppSettings.getInstance().getVendorId(), guest);
        // the placeholder MAC that every device reports would give all guests one account
        assertNotEquals("02:00:00:00:00:00", guest);
        assertEquals(guest + "@loopback.device.com", user(guest).optString("email"));
    }

    @Test
    public void failedConfigFetchRetries() throws Exception {
        // Removing the first app record makes the config fetch fail. The record is kept so it can
        // be put back later.
        JSONObject app = backend.records("apps").remove(0);
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // Ten rounds of 50 ms real sleep and 500 ms of looper time let retries run, while no start
        // of MainActivity may happen.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // getNextStartedActivity also consumes the intent. Null means the intro has not moved on.
        assertNull(shadowOf(intro).getNextStartedActivity());

        backend.records("apps").add(app);
        // Looper time is advanced inside the condition so that a scheduled retry can fire between
        // polls.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // peek, rather than get, leaves the intent for the check below.
            return shadowOf(intro).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestStartsAgainThroughTheIntroIntoMain() throws Exception {
        // a guest signed in by the start's silent login, then by the intro's guest button: each time
        // the next start (with the intro) finds the saved guest and goes on to MainActivity
        assertStartsMain(Robolectric.buildActivity(AppIntroActivity.class).setup().get());
        // With authRequired off, the next start must still take the saved guest on to
        // MainActivity.
        backend.records("apps").get(0).put("authRequired", false);
        assertStartsMain(Robolectric.buildActivity(AppIntroActivity.class).setup().get());

        // Logging out clears the current user, so this intro has no user to continue with and the
        // test goes through the guest button.
        SessionManager.getInstance().logout();
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // The button may be missing or hidden at first, so both are checked before the click.
        waitFor(() -> intro.findViewById(orion.app.R.id.guest_login_button) != null
                && intro.findViewById(orion.app.R.id.guest_login_button).isShown());
        intro.findViewById(orion.app.R.id.guest_login_button).performClick();
        assertStartsMain(intro);
        // A new start after the button login must again reach MainActivity.
        assertStartsMain(Robolectric.buildActivity(AppIntroActivity.class).setup().get());
    }

    @Test
    public void facebookUserFromTheIntroStartsAgainIntoMain() throws Exception {
        // A backend user whose id matches the token set below is added before the intro starts.
        backend.records("apps").get(0).put("authRequired", false).put("fbLoginEnabled", true);
        backend.records("users").add(new JSONObject().put("id", "10001").put("name", "Lan Anh"));
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        waitFor(() -> intro.findViewById(orion.app.R.id.fb_login_button) != null
                && intro.findViewById(orion.app.R.id.fb_login_button).isShown());
        // the SDK's login hands the app the token and then the profile
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "10001", null, null,
                AccessTokenSource.WEB_VIEW, null, null));
        Profile.setCurrentProfile(new Profile("10001", "Lan", null, "Anh", "Lan Anh", null));
        assertStartsMain(intro);
        assertEquals("Lan Anh", SessionManager.getInstance().getCurrentUser().name);

        // A new intro must find the saved user and go on to MainActivity.
        assertStartsMain(Robolectric.buildActivity(AppIntroActivity.class).setup().get());
    }

    @Test
    public void failedGuestSignInShowsTheErrorAndOutlivesTheIntro() throws Exception {
        backend.records("apps").get(0).put("authRequired", false);
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class).setup();
        AppIntroActivity intro = controller.get();
        waitFor(() -> intro.findViewById(orion.app.R.id.guest_login_button) != null
                && intro.findViewById(orion.app.R.id.guest_login_button).isShown());
        // no backend answers: login, register and login fail once each, then the error shows
        backend.stop();
        intro.findViewById(orion.app.R.id.guest_login_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(orion.app.R.string.login_failed), shadowOf(failed).getTitle().toString());
        failed.dismiss();

        // the user leaves while the next attempt is still waiting for its answer
        try (ServerSocket silent = new ServerSocket(0)) {
            // A bound ServerSocket that is never read from holds the request without an answer.
            // setApiBaseUrl points the app at it.
            AppSettings.getInstance().setApiBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/api");
            intro.findViewById(orion.app.R.id.guest_login_button).performClick();
            // The intro is destroyed while that request is pending. Closing the socket at the end
            // of the try lets the request fail afterwards.
            controller.pause().stop().destroy();
        }
        // 40 rounds of 50 ms give that failure up to about 2 s to reach the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // its failure shows nothing on the closed screen
        assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void assertStartsMain(Activity intro) throws Exception {
        // Peeking keeps waitFor from consuming the intent that the assertion reads.
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    // Starts the launcher with the stand-in's app record on this layout, follows the intent that it
    // starts, and returns the class of the root screen that MainActivity shows.
    private CharSequence toolbarTitle;

    private Class<?> rootScreenAfterStart(String layoutId) throws Exception {
        // The layout id is written into the first app record before the intro starts, so the
        // fetched config carries it.
        backend.records("apps").get(0).put("layoutId", layoutId);
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intro must finish itself once it starts MainActivity.
        assertTrue(intro.isFinishing());

        // MainActivity is built from the intro's own intent, so it gets what the intro passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is kept in the field so the caller can check it after the method returns.
        toolbarTitle = ((android.widget.TextView) main.findViewById(orion.app.R.id.toolbarTitle)).getText();
        // The current fragment is a ContainerFragment, and the class of its current child is the
        // root screen.
        return ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment().getClass();
    }

    private JSONObject user(String username) {
        List<JSONObject> users = backend.records("users");
        for (JSONObject user : users) {
            // optString gives an empty string for a record without a username, so such records
            // never match a non-empty name.
            if (username.equals(user.optString("username"))) {
                return user;
            }
        }
        return new JSONObject();
    }
}
