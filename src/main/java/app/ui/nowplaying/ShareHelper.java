/*
 * Turns share requests for BaseEntry items into EventBus events: either a share-dialog event
 * directly, or a timeline event after the user picks from a three-entry action menu. Items of any
 * other type are ignored without notice. A menu choice is matched by comparing the chosen title,
 * ignoring case, with the same localized strings used to build the menu.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import orion.app.R;

public class ShareHelper {

    public static void shareItem(final Activity activity, Object item) {
        if (item instanceof BaseEntry) {
            // Posts with a null type; the three-argument overload passes the caller's type
            // instead.
            EventBus.getInstance().post(new ShareDialogEvent(activity, item, null));
        }
    }

    public static void shareItem(final Activity activity, Object item, String type) {
        if (item instanceof BaseEntry) {
            EventBus.getInstance().post(new ShareDialogEvent(activity, item, type));
        }
    }

    public static void showShareMenu(final Activity activity, final Object item, final ActionMenu.ItemCallback callback) {
        if (item instanceof BaseEntry) {
            ArrayList<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToTimeline));
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToFC));
            // Cancel is listed but matches neither branch below, so choosing it does nothing and
            // the outer callback is not told.
            items.add(activity.getString(R.string.Menu_Option_Action_Cancel));

            ActionMenu.show(activity, items, new ActionMenu.ItemCallback() {
                @Override
                public void onItemSelected(String title) {
                    // The titles are read from resources again on each selection, so the match
                    // follows whatever strings the current locale supplies.
                    if (title.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToFC))) {
                        // The caller's callback hears the chosen title before the share event is
                        // posted; a null callback is allowed.
                        if (callback != null) {
                            callback.onItemSelected(title);
                        }
                        shareToFriends(activity, (BaseEntry) item);
                    } else if (title.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToTimeline))) {
                        if (callback != null) {
                            callback.onItemSelected(title);
                        }
                        shareToTimeline(activity, (BaseEntry) item);
                    }
                }
            });
        }
    }

    /**
     * In this version ShareToFC shares to friends, ShareToTimeline to the timeline, and Cancel does nothing.
     */
    public static void showShareMenu(final Activity activity, final Object item) {
        // Builds the same menu and matching as the overload above, but has no outer callback to
        // notify.
        if (item instanceof BaseEntry) {
            ArrayList<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToTimeline));
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToFC));
            items.add(activity.getString(R.string.Menu_Option_Action_Cancel));

            ActionMenu.show(activity, items, new ActionMenu.ItemCallback() {
                @Override
                public void onItemSelected(String title) {

                    if (title.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToFC))) {
                        shareToFriends(activity, (BaseEntry) item);
                    } else if (title.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToTimeline))) {
                        shareToTimeline(activity, (BaseEntry) item);
                    }
                }
            });
        }
    }

    private static void shareToTimeline(Context context, BaseEntry item) {
        // The boolean in ShareTimelineEvent is the only difference between the two targets: false
        // here, true for friends.
        EventBus.getInstance().post(new ShareTimelineEvent(context, item, false));
    }

    private static void shareToFriends(Context context, BaseEntry item) {
        EventBus.getInstance().post(new ShareTimelineEvent(context, item, true));
    }
}
