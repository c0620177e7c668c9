/*
 * One test covers three steps: MainActivity getting the blocked-user status from EventBus, the
 * blocking screen's logout, and the joined status. A user is put into SessionManager before
 * MainActivity is built, and the backend is started at the test's beginning and stopped at its
 * end.
 */
package orion.app.ui.login.userblocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.SessionManager;
import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.pushnotification.UpdateStatus;
import orion.app.ui.intro.AppIntroActivity;
import orion.lib.services.user.model.UserEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "blocked" push status opens the blocking screen from MainActivity; its logout button ends
 * the session and returns to the intro, as does the "joined" status.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBlockingActivityTest {

    @Test
    public void logoutReturnsToIntro() throws Exception {
        BackendServer backend = TestBackend.start();
        UserEntry user = new UserEntry();
        user.userId = "u1";
        // MainActivity is opened with a user already in the session, so the logout below has a
        // session to end.
        SessionManager.getInstance().setCurrentUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventBus.getInstance().post(new UpdateStatus(UpdateStatus.ST_BLOCKED_USER, 0, null));
        // The posted status is handled on the main looper, so idling is what lets MainActivity
        // start the blocking screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent blocking = shadowOf(main).getNextStartedActivity();
        assertEquals(UserBlockingActivity.class.getName(), blocking.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(UserBlockingActivity.class, blocking).setup().get();
        screen.findViewById(R.id.logout_button).performClick();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertIntro(screen);

        // The first screen has finished, so a fresh one is built from the same intent; the joined
        // status must also send it to the intro.
        screen = Robolectric.buildActivity(UserBlockingActivity.class, blocking).setup().get();
        EventBus.getInstance().post(new UpdateStatus(UpdateStatus.ST_JOINED, 0, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertIntro(screen);
        backend.stop();
    }

    /**
     * Both halves are required: the intro was the started activity, and the screen finishes
     * itself.
     */
    private static void assertIntro(Activity screen) {
        assertEquals(AppIntroActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
