/*
 * An immutable event whose fields say which object's comment count changed and in which direction.
 */
package app.ui.nowplaying;

/**
 * A comment was added (added true) to, or removed from, the object with this id and type, such
 * as "MusicVideo", "Photo" or "Song".
 */
public class CommentCountEvent {

    public final String objectId;
    public final String objectType;
    public final boolean added;

    public CommentCountEvent(String objectId, String objectType, boolean added) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.added = added;
    }
}
