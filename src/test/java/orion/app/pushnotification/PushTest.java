package orion.app.pushnotification;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.UpdateDialogManager;
import orion.app.MainActivity;
import orion.app.TestBackend;
import orion.app.ui.login.userblocking.UserBlockingActivity;
import orion.lib.core.SimpleFragmentActivity;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.mainIntent;
import static orion.app.SplashToMain.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push on a device with Play services: GCM hands the app a token, which it registers as the
 * installation, and messages reach GcmIntentService through GcmBroadcastReceiver (J50-J52).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TOKEN = "gcm-token-1";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        installPlayServices();
        // GCM is a stand-in that gives no token; here it gives the one a device would get.
        gcm().set(null, new GoogleCloudMessaging() {
            @Override
            public String register(String... senderIds) {
                return TOKEN;
            }
        });
        backend = TestBackend.start();
        main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.records("installations").isEmpty();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        UpdateDialogManager.getInstance().dismissAll();
        main.pause().stop().destroy();
        backend.stop();
        gcm().set(null, null);
    }

    @Test
    public void registersTheGcmTokenAsTheInstallationAndDropsAnInvalidOne() throws Exception {
        JSONObject installation = backend.records("installations").get(0);
        assertEquals(TOKEN, installation.getString("deviceToken"));
        assertEquals("android", installation.getString("deviceType"));
        assertEquals(SessionManager.getInstance().getUserId(), installation.getString("userId"));
        assertEquals(TOKEN, AppConfig2.getInstance().getDeviceToken());

        // A push for another token is not shown, and that token's installation is deleted.
        backend.records("installations").add(new JSONObject().put("id", "old").put("deviceToken", "old-token"));
        push("{\"nt\":\"n\",\"m\":\"hello\",\"dt\":\"old-token\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.records("installations").size() == 1;
            }
        });
        assertEquals(TOKEN, backend.records("installations").get(0).getString("deviceToken"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void serverCommandsPromptForUpdateAndBlockTheUser() throws Exception {
        // An update to version 2 is not newer; a forced update to 3 shows a prompt that can't be cancelled.
        final Dialog before = ShadowDialog.getLatestDialog();
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"u\",\"v\":\"2\",\"dt\":\"" + TOKEN + "\"}");
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"u\",\"v\":\"3\",\"dt\":\"" + TOKEN + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        // Close command.
        push("{\"nt\":\"s\",\"t\":\"v\",\"a\":\"c\",\"dt\":\"" + TOKEN + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prompt.isShowing();
            }
        });

        push("{\"nt\":\"s\",\"t\":\"rs\",\"a\":\"\",\"v\":\"blocked\",\"dt\":\"" + TOKEN + "\"}");
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(main.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(UserBlockingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void userPushNotificationOpensTheDeepLinkedScreen() throws Exception {
        push("{\"nt\":\"n\",\"t\":\"News\",\"id\":\"401\",\"a\":\"1\",\"m\":\"Đội tuyển chốt danh sách\",\"dt\":\""
                + TOKEN + "\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !notifications().isEmpty();
            }
        });
        Notification notification = notifications().get(0);
        assertEquals("Đội tuyển chốt danh sách",
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Tapping it: the system hands MainActivity the notification's intent, as a parcel.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Parcel parcel = Parcel.obtain();
        tapped.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        tapped = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        tapped.setExtrasClassLoader(MainActivity.class.getClassLoader());
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        main.newIntent(tapped);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Intent screen = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("401", screen.getStringExtra("newsId"));
        SimpleFragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.getSupportFragmentManager().getFragments().get(0) instanceof NewsFragment);
    }

    private void push(String message) {
        Intent delivered = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        delivered.putExtra("message", message);
        app.sendOrderedBroadcast(delivered, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), wakeful.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, wakeful).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Field gcm() throws NoSuchFieldException {
        Field instance = GoogleCloudMessaging.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    /** Play services and the Play Store as a device has them, signed with Google's certificate. */
    private void installPlayServices() throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }
}
