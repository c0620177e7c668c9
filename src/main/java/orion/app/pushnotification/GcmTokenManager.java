/*
 * Obtains a GCM registration token in the background and registers it on the server as an
 * installation, together with the app ID and the signed-in user's ID. register() stores the
 * context and sender ID, initializes InstallationHolder and checks Play Services. It then runs
 * GcmTokenTask through TaskExecutor, and the task's success callback stores deviceToken and calls
 * updateInstallation. installationCallback passes the server's returned token to SessionManager;
 * on error, scheduleRetry runs updateInstallation again after 20 seconds with the same stored
 * token. All of this state lives in the singleton's fields, so register() must run before
 * updateInstallation or updateDeviceToken can reach InstallationHolder.
 */
package orion.app.pushnotification;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.InstallationApiFactory;
import app.ui.nowplaying.InstallationHolder;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.SimpleCallback;
import app.ui.nowplaying.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import orion.lib.services.installation.model.InstallationInfo;

public class GcmTokenManager {

    /**
     * Created lazily by getInstance on its first call and shared by every caller after that.
     */
    private static GcmTokenManager instance;
    /**
     * Assigned only when Play Services report SUCCESS; fetchGcmToken hands it to the token task.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Holds the last token from GcmTokenTask, so retries reuse it instead of asking GCM again.
     */
    private String deviceToken;
    private Context context;
    private String senderId;
    /**
     * Created on the first retry and reused for every later retry.
     */
    private Handler handler;

    public static final String DEVICE_TYPE_ANDROID = "android";

    public static GcmTokenManager getInstance() {
        if (instance == null) {
            instance = new GcmTokenManager();
        }
        return instance;
    }

    /**
     * Each call overwrites the context and sender ID, re-initializes InstallationHolder and starts
     * a new token fetch. Without Play Services it only logs, and nothing is registered.
     */
    public void register(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;

        // Has to run before createOrUpdate or deleteByDeviceToken, both of which go through
        // InstallationHolder.get().
        InstallationHolder.init(new InstallationApiFactory(ServiceLocator.getInstance().getApiClient()));
        Logger.info("GCM sender ID:" + senderId);

        if (isPlayServicesAvailable()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            fetchGcmToken();
        } else {
            logRegistrationError(new Throwable("Google Service is not available"));
        }
    }

    private boolean isPlayServicesAvailable() {
        // Any status other than SUCCESS counts as unavailable, and no resolution dialog is
        // offered.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            Logger.error("Google Play Services is unavailable on this device.");
            return false;
        }
        return true;
    }

    /**
     * Needs both a token and a user ID. For example, if no user is signed in yet, getUserId is
     * empty, so only an error is logged and no retry is scheduled.
     */
    private void updateInstallation() {
        String regId = deviceToken;
        String userId = SessionManager.getInstance().getUserId();
        if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(userId)) {
            logRegistrationError(new Throwable("Cannot continue use this app without GCM key"));
            return;
        }
        Logger.info("Will update installation with device token:" + regId);
        //Store device token
        AppConfig2.getInstance().setDeviceToken(regId);

        // The server receives four keys: appId, deviceToken, userId and the fixed device type
        // "android".
        Map<String, Object> info = new HashMap<>();
        info.put("appId", AppConfig2.getInstance().getAppId());
        info.put("deviceToken", regId);
        info.put("userId", userId);
        info.put("deviceType", DEVICE_TYPE_ANDROID);
        // The outcome goes to installationCallback, whose error branch schedules another attempt.
        InstallationHolder.get().createOrUpdate(info, installationCallback);
    }

    /**
     * Deletes the installation of a token that GCM reported invalid, sending only that token and
     * no callback. It does nothing unless both the token and the user
     * ID are present, and it relies on register() having initialized InstallationHolder.
     */
    public void updateDeviceToken(String token) {
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("deviceToken", token);
            InstallationHolder.get().deleteByDeviceToken(info, null);
        }
    }

    private ApiCallback2<InstallationInfo> installationCallback = new ApiCallback2<InstallationInfo>() {

        @Override
        public void onSuccess(InstallationInfo result) {
            Logger.info("Installation updated success");
            if (result != null) {
                // A null result skips the session update but still counts as success, so no retry
                // happens.
                SessionManager.getInstance().updateDeviceToken(result.token);
            }
        }

        @Override
        public void onError(Throwable error) {
            Logger.error("Update Installation is failed" + error);
            // Each failure schedules exactly one more attempt, so failures repeat every 20 seconds
            // until a call succeeds or the token or user ID check stops the chain.
            scheduleRetry();
        }
    };

    /**
     * Handler() with no arguments binds to the Looper of the thread that first calls this method,
     * and that thread must have one.
     */
    private void scheduleRetry() {
        if (handler == null) {
            handler = new Handler();
        }

        // The delay is 20 * 1000 = 20000 ms.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateInstallation();
            }
        }, 20 * 1000);
    }


    private void fetchGcmToken() {
        TaskExecutor.executeTask(new GcmTokenTask(gcm, senderId, new SimpleCallback<GcmTokenTask>() {

            @Override
            public void onResult(GcmTokenTask result) {
                // A null or empty token is not checked here; updateInstallation rejects it and
                // only logs.
                deviceToken = result.getToken();
                updateInstallation();
            }

            @Override
            public void onFailure(GcmTokenTask result) {
                Logger.error("Cannot get GCM token Id:" + result.error);
                // A token failure is logged only and never retried.
                reportError(result.error);
            }
        }), new Void[0]);
    }

    private void reportError(Throwable error) {
        logRegistrationError(error);
    }

    /**
     * Only logs; it neither retries nor stops anything.
     */
    private void logRegistrationError(Throwable error) {
        Logger.error("Cannot continue use this app without GCM key:" + error);
        Logger.error("Cannot continue use this app without GCM key");
    }

}
