/*
 * An immutable request, carrying the asking context, for the comments of the object named by id
 * and type. inPanel tells receivers where to show them.
 */
package app.ui.nowplaying;

import android.content.Context;

/**
 * Asks for the comments of an object to be shown. inPanel is true from the video player, which
 * shows them in its panel, and false from the other screens.
 */
public class CommentPanelEvent {

    public final Context context;
    public final String objectId;
    public final String objectType;
    public final boolean inPanel;

    public CommentPanelEvent(Context context, String objectId, String objectType, boolean inPanel) {
        this.context = context;
        this.objectId = objectId;
        this.objectType = objectType;
        this.inPanel = inPanel;
    }
}
