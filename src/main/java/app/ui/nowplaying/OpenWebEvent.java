package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a web page, such as one sent in a push message, to be opened. title names the page.
 */
public class OpenWebEvent {

    public final Context context;
    public final String url;
    public final String title;

    public OpenWebEvent(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }
}
