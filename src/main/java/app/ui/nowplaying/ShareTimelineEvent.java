/*
 * An event object carrying the entry to share, the context to act from, and whether it goes to
 * friends instead of the timeline.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for an entry to be shared to the user's timeline, or to friends when toFriends is true.
 */
public class ShareTimelineEvent {

    public final Context context;
    public final BaseEntry item;
    public final boolean toFriends;

    public ShareTimelineEvent(Context context, BaseEntry item, boolean toFriends) {
        this.context = context;
        this.item = item;
        this.toFriends = toFriends;
    }
}
