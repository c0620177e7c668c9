package app.ui.nowplaying;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.lib.core.AppContext;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserRole;

/**
 * The signed-in user, kept in SharedPreferences across starts. Listeners hear of every login and
 * logout. The last user stays known after a logout.
 */
public class SessionManager {
    private static final String PREFS = "session";
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * login reports to onSuccess/onError; registered listeners get onSessionResult on every
     * session change.
     */
    public static abstract class SessionListener {
        public void onSuccess() {
        }

        public void onError(Throwable error) {
        }

        public void onSessionResult(boolean loggedIn, Throwable error) {
        }
    }

    private final SharedPreferences prefs;
    private final List<SessionListener> listeners = new ArrayList<>();
    private SessionListener listener;
    private UserEntry currentUser;
    private UserEntry lastUser;

    private SessionManager() {
        prefs = AppContext.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        currentUser = readUser("currentUser");
        lastUser = readUser("lastUser");
    }

    /**
     * Starts a session for a user signed in elsewhere (Facebook), keeping its login token.
     */
    public void login(UserEntry user, SessionListener loginListener) {
        lastUser = user;
        writeUser("lastUser", user);
        setCurrentUser(user);
        if (loginListener != null) {
            loginListener.onSuccess();
        }
    }

    public void logout() {
        currentUser = null;
        prefs.edit().remove("currentUser").apply();
        notifyListeners(false);
    }

    public void setCurrentUser(UserEntry user) {
        currentUser = user;
        writeUser("currentUser", user);
        notifyListeners(user != null);
    }

    public UserEntry getCurrentUser() {
        return currentUser;
    }

    public UserEntry getLastUser() {
        return lastUser;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Users signed in by login carry their own id in userId; users read from the backend in id.
     */
    public String getUserId() {
        if (currentUser == null) {
            return null;
        }
        return !TextUtils.isEmpty(currentUser.userId) ? currentUser.userId : currentUser.id;
    }

    /**
     * A user who activated a VIP code is an admin.
     */
    public boolean isVip() {
        return currentUser != null && currentUser.admin;
    }

    public void updateDeviceToken(String token) {
        prefs.edit().putString("deviceToken", token).apply();
    }

    /**
     * The role that a server push gives the current user: a VIP or admin role makes a VIP.
     */
    public void handleMessage(String role) {
        if (currentUser != null && role != null) {
            currentUser.admin = UserRole.isVipRole(role) || UserRole.isAppAdminRole(role);
            setCurrentUser(currentUser);
        }
    }

    public void addListener(SessionListener sessionListener) {
        listeners.add(sessionListener);
    }

    public void removeListener(SessionListener sessionListener) {
        listeners.remove(sessionListener);
    }

    public void setListener(SessionListener sessionListener) {
        listener = sessionListener;
    }

    private void notifyListeners(boolean loggedIn) {
        for (SessionListener l : new ArrayList<>(listeners)) {
            l.onSessionResult(loggedIn, null);
        }
        if (listener != null) {
            listener.onSessionResult(loggedIn, null);
        }
    }

    private void writeUser(String key, UserEntry user) {
        prefs.edit().putString(key, user != null ? AppSettings.toJson(user).toString() : null).apply();
    }

    private UserEntry readUser(String key) {
        String stored = prefs.getString(key, null);
        try {
            return stored != null ? AppSettings.fromJson(new JSONObject(stored), new UserEntry()) : null;
        } catch (Exception e) {
            Logger.error("Stored user is invalid: " + e);
            return null;
        }
    }
}
