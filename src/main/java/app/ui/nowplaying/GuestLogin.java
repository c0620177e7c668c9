/*
 * Signs the device in as a guest account derived from the vendor id, and creates that account on
 * the server when the first login fails. loginAsGuest tries to log in first; on error it calls
 * registerAutoGuest, which calls loginAutoGuest whether registration succeeds or fails. Each
 * successful login builds a UserEntry and stores it in SessionManager. The caller learns the
 * outcome only through AuthCallback.onError: null means success, and a throwable means the last
 * login failed.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserProfile;

public class GuestLogin {

    // Singleton
    private static GuestLogin instance;

    public static GuestLogin getInstance() {
        if (instance == null) {
            instance = new GuestLogin();
        }
        return instance;
    }

    public static interface AuthCallback {
        public void onError(Throwable ex);
    }


    public GuestLogin() {
    }


    public void loginAsGuest(Context context, final AuthCallback callback) {
        String username = AppSettings.getInstance().getVendorId();
        String password = username;
        final String domain = "loopback.device.com";
        final String email = String.format("%s@%s", username, domain);

        // Check existing device id in server
        UserEntryServiceHolder.init(new UserEntryFactory(ServiceLocator.getInstance().getApiClient()));
        // registerAutoGuest and loginAutoGuest get the service from the holder without
        // initialising it, so they depend on the init just above having run.
        UserEntryServiceHolder.getUserEntryService().login(username, password, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.info("Login as Guest success");
                // Both login success paths build the user the same way, with avatarUrl taken from
                // the profile's name; any change here should be made in loginAutoGuest too.
                UserEntry user = new UserEntry();
                user.name = username;
                user.bio = "device";
                user.loginType = "device";
                user.avatarUrl = userProfile.name;
                user.userId = userProfile.userId;
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.setCurrentUser(user);
                // Success is reported as onError(null), because that is the interface's only
                // method; callers must treat a null throwable as success.
                callback.onError(null);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any login error, not only an account that does not exist, leads to registration.
                Logger.error("Login auto guest user error:" + throwable);
                // Check device id not has in server, we will register as new user
                GuestLogin.this.registerAutoGuest(username, password, email, callback);
            }
        });
    }


    // Register new auto guest user, when it not exists
    private void registerAutoGuest(final String username, final String password, final String email, final AuthCallback callback) {
        UserEntryServiceHolder.getUserEntryService().register(username, password, email, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.info("Register as auto guest success");
                // After registering, the same credentials are used to log in; the profile returned
                // by register is not used.
                GuestLogin.this.loginAutoGuest(username, password, callback);
            }

            @Override
            public void onError(Throwable throwable) {
                // A registration error still goes on to the login, so a failure reaches the caller
                // only from loginAutoGuest.
                Logger.error("Register new auto guest user error:" + throwable);
                // User has already exists
                GuestLogin.this.loginAutoGuest(username, password, callback);
            }
        });
    }

    private void loginAutoGuest(final String username, final String password, final AuthCallback callback) {
        UserEntryServiceHolder.getUserEntryService().login(username, password, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.info("Login as auto guest success");
                UserEntry user = new UserEntry();
                user.name = username;
                user.bio = "device";
                user.loginType = "device";
                user.avatarUrl = userProfile.name;
                user.userId = userProfile.userId;
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.setCurrentUser(user);
                callback.onError(null);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("Login auto guest user error:" + throwable);
                // The only path that passes a non-null throwable to the caller; nothing is retried
                // after this.
                callback.onError(throwable);
            }
        });
    }

}
