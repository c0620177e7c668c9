/*
 * Prepares every test that talks to a backend. start() clears the process state, adjusts
 * Robolectric's package manager and service binding, loads the JSON data file and starts
 * BackendServer. It then points the app's API address and the static endpoint fields of each
 * content service at paths on that server. The tests call it before building any activity.
 */
package orion.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.ArtistChartTask;
import app.ui.nowplaying.YouTubeStreamTask;
import orion.lib.services.itunes.ITunesService;
import orion.lib.services.soundcloud.SoundcloudService;
import orion.lib.services.youtube.YoutubeVideoRepository;
import orion.app.player.PlayerTestSupport;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend (stubs/) on loopback with the data file and points the app's backend
 * address and the content servers' addresses at it, from a clean process state. Play services and
 * the Play Store are installed as on a device (so the app registers for push with GCM's stand-in).
 * Robolectric binds services to a null binder, which the Facebook SDK's advertising id lookup can't
 * take, so that one service is declared unbindable.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() throws Exception {
        // Robolectric keeps the app's singletons from one test to the next in the same process.
        PlayerTestSupport.resetProcessState();
        // This is declared before any activity starts, so a bind with this action fails instead of
        // returning a null binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        installPlayServices();
        // -Dorion.data selects another data file; the default path is relative to the test's
        // working directory.
        String data = new String(Files.readAllBytes(new File(System.getProperty("orion.data",
                "../stubs/data/backend.json")).toPath()), StandardCharsets.UTF_8);
        BackendServer backend = new BackendServer(data);
        // Removing a trailing /api from this address gives the server root; an address without one
        // is used unchanged.
        String api = backend.start();
        AppSettings.getInstance().setApiBaseUrl(api);
        // the outside content servers, which the same stand-in serves under their own paths
        String root = api.replaceFirst("/api$", "");
        YoutubeVideoRepository.ENDPOINT.url = root + "/googleapis";
        YouTubeStreamTask.VIDEO_INFO_URL = root + "/youtube/get_video_info";
        ITunesService.ENDPOINT.url = root + "/itunes";
        SoundcloudService.ENDPOINT.url = root + "/soundcloud";
        ArtistChartTask.CHART_URL = root + "/billboard/rss/charts/artist-100";
        return backend;
    }

    /** Play services and the Play Store as a device has them, signed with Google's certificate. */
    private static void installPlayServices() throws Exception {
        // Reads, by reflection, the first certificate in a static array inside the Play services
        // library; its bytes become the Signature that both packages carry.
        Field certificates = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The version code is the one the library requires, so its version check accepts the
            // installed package.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // installPackage makes the package visible to package manager queries in this test's
            // process.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }
}
