/*
 * Answers the library's AppContext queries from AppSettings and from the exception itself, so
 * AppSettings must be initialised before these are asked.
 */
package app.ui.nowplaying;

import orion.lib.core.AppContext;

/**
 * The app's AppContext: what the library code asks of the running application.
 */
public class ApplicationListener extends AppContext {

    /**
     * The store the app was installed from.
     */
    @Override
    public String getChannel() {
        return AppSettings.getInstance().getStoreName();
    }

    @Override
    public int getVersionCode() {
        return AppSettings.getInstance().getBuildNumber();
    }

    @Override
    public String getErrorMessage(Throwable ex) {
        // With no message, toString still gives at least the exception's class name.
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }
}
