/*
 * Holds account actions in one lazily created shared instance. requestActiveCode sends the
 * activation SMS through SmsSender with the user id that SessionManager holds at the time of the
 * call.
 */
package orion.app.ui.login;

import android.content.Context;

import app.ui.nowplaying.SessionManager;

/**
 * Account actions offered outside the login screen.
 */
public class LoginController {
    private static LoginController instance;

    /**
     * Created on the first call and returned on every later one.
     */
    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * A VIP activation code is asked for by SMS, naming the current user.
     */
    public void requestActiveCode(Context context) {
        // The user id is read on each call, so the SMS names whoever is signed in at that moment.
        SmsSender.sendActivationSms(context, SessionManager.getInstance().getUserId());
    }
}
