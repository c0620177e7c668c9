package orion.app.player;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.NetworkMonitor;
import app.ui.nowplaying.SessionManager;
import orion.app.MainActivity;
import orion.app.SplashToMain;
import orion.app.player.video.service.VideoPlaybackController;
import orion.lib.musicplayercore.PlayerController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the player tests share: the app started as the launcher starts it (splash, guest login,
 * MainActivity against the stand-in backend), the services that the app asked Android to start,
 * and media that Robolectric's MediaPlayer can prepare.
 */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /**
     * The settings, the session, the connectivity monitor and the players' controllers live as
     * long as the process, which here outlasts a test: they start and end each test without a
     * config, a user, a screen listening or a service, as a new process would.
     */
    public static void resetProcessState() throws Exception {
        AppSettings.getInstance().setConfig(new AppConfig());
        SessionManager.getInstance().logout();
        forget(PlayerController.getInstance(), "service", null);
        forget(VideoPlaybackController.getInstance(), "service", null);
        forget(VideoPlaybackController.getInstance(), "bound", false);
        Field listeners = NetworkMonitor.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(NetworkMonitor.getInstance(RuntimeEnvironment.getApplication()))).clear();
    }

    private static void forget(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Runs the app's start (splash, guest login) and then MainActivity with the splash's intent;
     * the test ends it with {@link #stopMain}.
     */
    public static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                SplashToMain.mainIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Closes MainActivity as the system would, after the background work queued so far (the widget
     * updates), so that nothing of the test outlives it.
     */
    public static void stopMain(ActivityController<MainActivity> main) throws Exception {
        settle();
        if (main != null) {
            main.pause().stop().destroy();
        }
        resetProcessState();
    }

    /**
     * Starts the service that the app asked for, as Android would, and hands it every start
     * request for its class that the app made.
     */
    public static <T extends Service> ServiceController<T> startRequested(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<T> controller = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!type.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        assertNotNull("the app did not start " + type.getSimpleName(), controller);
        return controller;
    }

    /** The first fragment of the type under the manager, its children included; null if none. */
    public static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> type) {
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment == null ? null : findFragment(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Lets Robolectric's MediaPlayer prepare these sources (10 s long, ready at once). */
    public static void addMedia(String... urls) {
        for (String url : urls) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    /**
     * Polls for up to 5 s until the condition holds, letting the main looper run a frame (16 ms)
     * each time, so that views are laid out as on a device.
     */
    public static boolean await(Condition condition) throws Exception {
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        return condition.holds();
    }

    /**
     * Runs what the main looper holds and waits for the background tasks queued so far (the
     * widget updates), so that none runs after the test has stopped the service.
     */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                drained.countDown();
            }
        });
        drained.await(5, TimeUnit.SECONDS);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
