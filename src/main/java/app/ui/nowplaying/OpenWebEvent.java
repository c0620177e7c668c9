/*
 * Adds no fields to OpenNewsEvent, and its own type marks a page that comes from outside the news
 * list.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a web page, such as one sent in a push message, to be opened. title names the page.
 * MainActivity opens it as it opens a news article.
 */
public class OpenWebEvent extends OpenNewsEvent {

    public OpenWebEvent(Context context, String url, String title) {
        super(context, url, title);
    }
}
