/*
 * Drives MainActivity under Robolectric against the test backend, once the app config has been
 * fetched, and checks how the root ContainerFragment's stack answers the back key. One test pushes
 * a screen from the drawer. It checks that back pops that screen, and that a second back leaves
 * the root in place without finishing the activity. The other test opens a screen and then
 * replaces it in place, and checks that two backs finish the activity. startMain sets both fields
 * that tearDown uses, so every test must call it first.
 */
package orion.lib.core;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.MoreItem;
import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.ui.appbongda.BongdaScheduleFragment;
import orion.app.ui.appbongda.RankingsFragment;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.app.SplashToMain.waitFor;

/**
 * MainActivity's root container (MainLayoutFragment) with the football layout of the stand-in's
 * config: a drawer row pushes a screen above the root, and back through the activity pops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerFragmentTest {

    /**
     * Set by startMain and stopped in tearDown; the server must outlive the activity, which talks
     * to it.
     */
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    /**
     * Both fields are set only in startMain, so this relies on each test having called it.
     */
    @After
    public void tearDown() {
        // Winds the activity down through pause, stop and destroy before its backend goes away, so
        // no late request finds the server gone.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Sends a full down-and-up pair, because Android's default back handling tracks the down event
     * and acts on the up event. It then drains the main looper so any fragment transaction or
     * posted work the key caused has run before the caller asserts.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity on the stand-in backend, once the config is fetched. */
    private MainActivity startMain() throws Exception {
        // The backend must be up before the config fetch, which reads from it.
        backend = TestBackend.start();
        final AtomicBoolean fetched = new AtomicBoolean();
        // The callback may run on another thread, so an AtomicBoolean carries the result. The flag
        // is set only when the callback reports the config as updated, so a failed or unchanged
        // fetch keeps waitFor polling.
        AppConfig2.getInstance().fetchConfig(new AppSettings.ConfigCallback() {
            @Override
            public void onResult(boolean updated, AppConfig config, Throwable error) {
                fetched.set(updated);
            }
        });
        waitFor(() -> fetched.get());

        // setup() takes the activity through create, start and resume so MainActivity builds its
        // layout with the fetched config; the idle then runs the fragment commits it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void backPopsThePushedScreenAndKeepsTheRoot() throws Exception {
        MainActivity activity = startMain();
        // The activity's current fragment is the root container, and the container's own current
        // fragment is the top of its stack, which here must be the schedule screen.
        ContainerFragment main = (ContainerFragment) activity.getCurrentFragment();
        assertTrue(main.getCurrentFragment() instanceof BongdaScheduleFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.left_menu_drawer)
                .findViewById(R.id.ListViewFragment_ListView);
        // Clicks every drawer row whose MoreItem type is RANKINGS, passing the position as both
        // position and id.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MoreItem) drawer.getItemAtPosition(i)).type == MoreItem.RANKINGS) {
                drawer.performItemClick(drawer, i, i);
            }
        }
        // The click's fragment transaction only takes effect once the looper drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof RankingsFragment);

        pressBack(activity);
        assertTrue(main.getCurrentFragment() instanceof BongdaScheduleFragment);

        // back on the root is not the container's: it stays, and the activity only hints
        pressBack(activity);
        assertTrue(main.getCurrentFragment() instanceof BongdaScheduleFragment);
        // A first back on the root must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAfterTheOpenedScreenWasReplacedInPlaceReachesTheActivity() throws Exception {
        MainActivity activity = startMain();
        ContainerFragment main = (ContainerFragment) activity.getCurrentFragment();
        // The third argument is true here and false in the next call; the test relies on the false
        // call replacing the opened screen rather than stacking another one.
        main.showFragment(RankingsFragment.class, null, true);
        // the opened screen is swapped in place, as a grid/list toggle does
        main.showFragment(RankingsFragment.class, null, false);

        // back is not swallowed: the activity hints, and a second back leaves
        pressBack(activity);
        // Two backs are needed because the first one at the root only hints.
        pressBack(activity);
        // The message is what shows if back never got past the container.
        assertTrue("back was swallowed", activity.isFinishing());
    }
}
