/*
 * An event object with final fields holding the context, the article url and the page title for
 * whichever subscriber opens the article.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for a news article to be opened. title names the page.
 */
public class OpenNewsEvent {

    public final Context context;
    public final String url;
    public final String title;

    public OpenNewsEvent(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }
}
