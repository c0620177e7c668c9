/*
 * An event object holding the activity that shows the share dialog, the item to share and its
 * optional type name.
 */
package app.ui.nowplaying;

import android.app.Activity;

/**
 * Asks for the share dialog of an item; type, when not null, names the item's type.
 */
public class ShareDialogEvent {

    public final Activity activity;
    public final Object item;
    public final String type;

    public ShareDialogEvent(Activity activity, Object item, String type) {
        this.activity = activity;
        this.item = item;
        this.type = type;
    }
}
