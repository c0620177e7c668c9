/*
 * Carries the same context, url and title as OpenLinkEvent, and only its type asks for the link to
 * be opened outside the app.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a link to be opened outside the app, in the browser. title names the page.
 * MainActivity opens it as it opens a tapped link.
 */
public class OpenExternalLinkEvent extends OpenLinkEvent {

    public OpenExternalLinkEvent(Context context, String url, String title) {
        super(context, url, title);
    }
}
