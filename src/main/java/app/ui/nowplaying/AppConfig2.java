/*
 * Holds the one settings object, created when the class loads; AppSettings.getInstance delegates
 * here, so both names reach the same object.
 */
package app.ui.nowplaying;

/**
 * The app settings under the name that the start, push and list code use: AppSettings.getInstance()
 * returns this same instance.
 */
public class AppConfig2 extends AppSettings {
    private static final AppConfig2 instance = new AppConfig2();

    public static AppConfig2 getInstance() {
        return instance;
    }
}
