package orion.app;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;

import app.ui.nowplaying.ApplicationListener;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.AppInitializer;
import app.ui.nowplaying.DownloadRepository;
import app.ui.nowplaying.NetworkMonitor;

import orion.app.player.video.service.VideoPlaybackController;
import orion.lib.core.receiver.NetworkChangeReceiver;

public class Application extends MultiDexApplication {
    private final AppStartupHelper startupHelper = new AppStartupHelper();

    @Override
    public void onCreate() {
        super.onCreate();

        // The shared NetworkMonitor is created here with the application before any activity asks
        // for it.
        NetworkMonitor.getInstance(this);
        // One receiver for the app's life, which keeps the last state; Android 7 and later deliver
        // no connectivity broadcast to a receiver declared in the manifest.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        DownloadRepository.initialize(this);

        // initialize Facebook sdk
        FacebookSdk.sdkInitialize(this);

        AppInitializer.init(this, new ApplicationListener());

        // initialize config
        AppConfig2.getInstance().init(this);

        startupHelper.init(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this pause does not run on real
        // devices.
        VideoPlaybackController.getInstance().pause();
        super.onTerminate();
    }
}
