package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a link to be opened outside the app, in the browser. title names the page.
 */
public class OpenExternalLinkEvent {

    public final Context context;
    public final String url;
    public final String title;

    public OpenExternalLinkEvent(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }
}
