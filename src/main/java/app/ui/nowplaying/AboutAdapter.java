/*
 * Extends MoreAdapter with one setter that writes an unread-count badge onto the notification rows
 * and redraws the list.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Menu rows of the drawer screens. It draws like MoreAdapter and also shows the unread count on
 * the notification row.
 */
public class AboutAdapter extends MoreAdapter {

    public AboutAdapter(Context context) {
        super(context);
    }

    /**
     * Puts the count on every NOTIFICATION row; 0 or less clears the badge.
     */
    public void setUnreadCount(int count) {
        for (int i = 0; i < getCount(); i++) {
            MoreItem item = getItem(i);
            if (item.type == MoreItem.NOTIFICATION) {
                item.badge = count > 0 ? String.valueOf(count) : null;
            }
        }
        // Without this the list keeps showing the old badge until something else makes it redraw.
        notifyDataSetChanged();
    }
}
