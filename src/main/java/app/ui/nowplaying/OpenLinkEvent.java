/*
 * An event object with final fields that holds what a subscriber needs to open a tapped link.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a link tapped in a text to be opened. title names the page.
 */
public class OpenLinkEvent {

    public final Context context;
    public final String url;
    public final String title;

    public OpenLinkEvent(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }
}
