/*
 * Hands the running Application to the given AppContext's init; this is the only step this
 * initializer performs.
 */
package app.ui.nowplaying;

import android.app.Application;

import orion.lib.core.AppContext;

/**
 * Puts the app's AppContext into the flow before anything else uses it.
 */
public class AppInitializer {

    public static void init(Application application, AppContext appContext) {
        appContext.init(application);
    }
}
