/*
 * Robolectric tests of push handling. setUp starts the backend and MainActivity, waits until the
 * app has stored an installation on the backend and keeps the device token from AppConfig2. push
 * delivers a message as the receive broadcast, takes the service intent that this started and runs
 * GcmIntentService with it by hand. Tests then check installations, dialogs, notifications and the
 * activities that MainActivity starts. tapNotification chains these steps: it pushes, waits for a
 * new notification, finds it by text and replays its content intent into MainActivity through a
 * parcel.
 */
package orion.app.pushnotification;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.UpdateDialogManager;
import orion.app.MainActivity;
import orion.app.TestBackend;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.ui.login.userblocking.UserBlockingActivity;
import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.app.ui.photo.PhotoInAlbumFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.photo.model.PhotoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.mainIntent;
import static orion.app.SplashToMain.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push on a device with Play services: GCM hands the app a token, which it registers as the
 * installation, and messages reach GcmIntentService through GcmBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Each pushed message carries this value under "dt"; the first test sends a different value
     * and expects that message to be dropped.
     */
    private String token;

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // MainActivity is built directly with the splash's intent. waitFor blocks until the
        // installation exists, because the token read below is needed by every test.
        main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.records("installations").isEmpty();
            }
        });
        // the token that GCM handed the app
        token = AppConfig2.getInstance().getDeviceToken();
    }

    @After
    public void tearDown() throws Exception {
        // Dialogs shown by a test are dismissed before the activity that holds them is destroyed.
        UpdateDialogManager.getInstance().dismissAll();
        main.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void registersTheGcmTokenAsTheInstallationAndDropsAnInvalidOne() throws Exception {
        JSONObject installation = backend.records("installations").get(0);
        assertFalse(token.isEmpty());
        assertEquals(token, installation.getString("deviceToken"));
        assertEquals("android", installation.getString("deviceType"));
        // The installation must belong to the user of the current session.
        assertEquals(SessionManager.getInstance().getUserId(), installation.getString("userId"));

        // A push for another token is not shown, and that token's installation is deleted.
        backend.records("installations").add(new JSONObject().put("id", "old").put("deviceToken", "old-token"));
        // This message's "dt" is the old record's token, not the app's own.
        push("{\"nt\":\"n\",\"m\":\"hello\",\"dt\":\"old-token\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count goes from two back to one once the "old" record is deleted; the
                // assertion below checks that the app's own record is the one left.
                return backend.records("installations").size() == 1;
            }
        });
        assertEquals(token, backend.records("installations").get(0).getString("deviceToken"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void serverCommandsPromptForUpdateAndBlockTheUser() throws Exception {
        // An update to version 2 is not newer; a forced update to 3 shows a prompt that can't be cancelled.
        final Dialog before = ShadowDialog.getLatestDialog();
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"u\",\"v\":\"2\",\"dt\":\"" + token + "\"}");
        // settle runs the looper for about half a second, so a dialog that the version "2" message
        // triggered would be the latest by now.
        settle();
        // assertSame passes only if no dialog was shown since the test began.
        assertSame(before, ShadowDialog.getLatestDialog());
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"u\",\"v\":\"3\",\"dt\":\"" + token + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt must not be dismissable with Back, so the forced update can't be skipped.
        assertFalse(shadowOf(prompt).isCancelable());
        // Close command.
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"c\",\"dt\":\"" + token + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prompt.isShowing();
            }
        });

        // A message whose "t" is "rs" and "v" is "blocked" must start UserBlockingActivity and
        // finish MainActivity.
        push("{\"nt\":\"s\",\"t\":\"rs\",\"a\":\"\",\"v\":\"blocked\",\"dt\":\"" + token + "\"}");
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is kept in a one-element array
                // that the anonymous class can write to.
                next[0] = shadowOf(main.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(UserBlockingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void userPushNotificationOpensTheDeepLinkedScreen() throws Exception {
        Intent screen = tapNotification("PhotoAlbum", "601", "Ảnh buổi tập");
        // MainActivity opens the album through an extra that names the fragment class to show.
        assertEquals(PhotoInAlbumFragment.class, screen.getSerializableExtra("frmtClzz"));
        assertEquals("601", screen.getStringExtra("albumId"));

        screen = tapNotification("Photo", "701", "Ảnh khởi động");
        assertEquals(PhotoAlbumViewActivity.class.getName(), screen.getComponent().getClassName());
        List<PhotoEntry> photos = screen.getParcelableArrayListExtra("PhotoViewerActivity");
        assertEquals("701", photos.get(0).id);

        screen = tapNotification("News", "401", "Đội tuyển chốt danh sách");
        assertEquals(SimpleFragmentActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("401", screen.getStringExtra("newsId"));
        // Building the started activity from the intent alone checks that the extras are enough to
        // show NewsFragment.
        SimpleFragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.getSupportFragmentManager().getFragments().get(0) instanceof NewsFragment);

        // a video plays in MainActivity's player
        tapNotification("MusicVideo", "105", "Siêu phẩm sút xa");
        assertEquals("105", VideoPlaybackController.getInstance().getCurrentEntry().id);
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        // Two pushes of the same type with different ids and texts. If both notifications shared
        // one pending intent, the second's extras would appear under the first and the comparison
        // below would fail.
        push("{\"nt\":\"n\",\"t\":\"News\",\"id\":\"401\",\"a\":\"1\",\"m\":\"Đội tuyển chốt danh sách\",\"dt\":\"" + token + "\"}");
        push("{\"nt\":\"n\",\"t\":\"News\",\"id\":\"402\",\"a\":\"1\",\"m\":\"Lịch thi đấu vòng 10\",\"dt\":\"" + token + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications().size() == 2;
            }
        });
        for (Notification shown : notifications()) {
            Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
            // GcmResponse is an app class, so the app's class loader is needed to read it from the
            // extras.
            tapped.setExtrasClassLoader(MainActivity.class.getClassLoader());
            GcmResponse opened = tapped.getParcelableExtra("extras");
            assertEquals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)), opened.message);
        }
    }

    /**
     * Pushes a user notification that links to the item, taps it once shown, and returns the screen
     * that MainActivity then starts (null if none).
     */
    private Intent tapNotification(String type, String id, String text) throws Exception {
        // The count is taken before pushing, so the wait works even when earlier notifications
        // from the same test remain.
        final int shown = notifications().size();
        push("{\"nt\":\"n\",\"t\":\"" + type + "\",\"id\":\"" + id + "\",\"a\":\"1\",\"m\":\"" + text
                + "\",\"dt\":\"" + token + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications().size() > shown;
            }
        });
        Notification notification = null;
        // The loop keeps the last notification with this text, so a repeated text resolves to the
        // one listed last.
        for (Notification each : notifications()) {
            if (text.equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                notification = each;
            }
        }
        assertNotNull("no notification says " + text, notification);

        // Tapping it: the system hands MainActivity the notification's intent, as a parcel.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // Writing to and reading back from a parcel makes the extras go through marshalling as on
        // a real tap. An extra that can't be parcelled, or comes back wrong, shows up here.
        Parcel parcel = Parcel.obtain();
        tapped.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        tapped = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        tapped.setExtrasClassLoader(MainActivity.class.getClassLoader());
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // Delivered to the running MainActivity through onNewIntent, not as a new activity.
        main.newIntent(tapped);
        // Runs main-thread work posted up to one second ahead; settle then gives background work
        // about half a second more.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
        // null when MainActivity started no activity.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private void push(String message) {
        // The category is the package name, so only this app's receiver matches. The ordered
        // broadcast is the form in which the receive intent is delivered.
        Intent delivered = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        delivered.putExtra("message", message);
        app.sendOrderedBroadcast(delivered, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to start GcmIntentService. Robolectric only records that
        // request, so the test creates and runs the service itself.
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), wakeful.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, wakeful).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static void settle() throws InterruptedException {
        // 25 passes of 20 ms give about 0.5 s of wall time, idling after each. Unlike
        // PlayerTestSupport.settle, it neither advances the looper clock nor waits for AsyncTasks.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
