/*
 * Keeps one process-wide connected flag and turns connectivity reads from NetworkUtil into connect
 * and disconnect callbacks. Any status other than TYPE_NOT_CONNECTED counts as connected, so a
 * switch between two kinds of network reports nothing.
 */
package app.ui.nowplaying;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import orion.lib.core.receiver.NetworkUtil;

/**
 * Shared view of the connectivity. refresh() reads the current state, and listeners hear of each
 * change between connected and not connected. NetworkChangeReceiver refreshes it on every
 * connectivity broadcast.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;

    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from holding on to the activity
            // or service that first asked for it.
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }

    private final Context context;
    private final List<ConnectivityListener> listeners = new ArrayList<>();
    private boolean connected;

    private NetworkMonitor(Context context) {
        this.context = context;
        connected = isConnected();
    }

    private boolean isConnected() {
        return NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        boolean now = isConnected();
        // Equal reads are dropped, so repeated broadcasts for one state call no listener.
        if (now == connected) {
            return;
        }
        connected = now;
        // Iterating a copy lets a listener remove itself or others during its callback without a
        // ConcurrentModificationException.
        for (ConnectivityListener listener : new ArrayList<>(listeners)) {
            if (now) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }
}
