/*
 * mainIntent builds the splash activity and polls with waitFor until it has started another
 * activity. It then asserts that the target is MainActivity and returns that intent, from which
 * the tests build MainActivity. waitFor mixes real sleeps, which let background network answers
 * arrive, with runs of the main looper.
 */
package orion.app;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import orion.app.ui.intro.AppIntroActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's start as a user meets it (splash, config, guest login, access log) against the
 * stand-in backend and hands back the intent with which the splash starts MainActivity.
 */
public final class SplashToMain {
    private SplashToMain() {
    }

    public static Intent mainIntent() throws Exception {
        final AppIntroActivity splash = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // A one-element array lets the anonymous Callable pass the intent back, since it can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept as
                // soon as it appears.
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0].getComponent());
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Lets the main looper run, with network answers arriving, until the condition holds (~5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 5000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        boolean holds = false;
        // The clock is checked before each round, so the condition is tried at most about
        // millis/20 times, and even a condition that already holds waits one 20 ms round.
        while (!holds && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.call();
        }
        // When the deadline passes first, the test fails with the time limit in the message.
        assertTrue("condition not met in " + millis + " ms", holds);
    }
}
