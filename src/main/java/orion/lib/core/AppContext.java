package orion.lib.core;

import android.app.Activity;
import android.app.Application;

import app.ui.nowplaying.ContextStore;
import app.ui.nowplaying.Logger;

/**
 * Manages basic APIs related to the application.
 * Subclass this class and put it into the flow.
 */
public abstract class AppContext {

    public static AppContext instance;
    public static Application application = null;
    public static android.app.Activity currentActivity;
    public ContextStore contextStore;

    public AppContext() {
        // The most recently constructed instance replaces any earlier one.
        instance = this;
    }

    /**
     * Initialize application stuffs before performing basic services.
     * Subclass should call this to initialize base.
     */
    public void init(Application application) {
        // The helper is created once, so calling init again keeps the existing one.
        AppContext.application = application;

        if (contextStore == null) {
            contextStore = new ContextStore(application);
        }
    }

    /**
     * Returns the channel for this app.
     *
     * @return the channel or null if not exist.
     */
    public abstract String getChannel();

    /**
     * Returns the version code of the application.
     */
    public abstract int getVersionCode();

    /**
     * Decide whether to report an error.
     *
     * @param ex error/exception
     * @return true to enable reporting or false otherwise.
     */
    public boolean shouldReportError(Throwable ex) {
        // By default every error is reported; subclasses may filter.
        return true;
    }

    public void onAppExit() {
    }

    public abstract String getErrorMessage(Throwable ex);

    /**
     * Error text and reporting through the app's AppContext.
     */
    public static class ErrorUtils {
        public static String getAppName() {
            return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
        }

        public static String getErrorMessage(Throwable ex) {
            if (ex == null) {
                return null;
            }
            return instance != null ? instance.getErrorMessage(ex) : ex.getMessage();
        }

        public static void report(Throwable ex) {
            if (instance == null || instance.shouldReportError(ex)) {
                Logger.error("Error:" + getErrorMessage(ex));
            }
        }

        /**
         * Reported errors are only logged, so there is nothing kept to clear.
         */
        public static void clear() {
        }
    }
}
