/*
 * Event value saying that one like was added to or removed from an object, named by id and type;
 * added gives the direction, true for one more like and false for one fewer.
 */
package app.ui.nowplaying;

/**
 * A like was added (added true) to, or removed from, the object with this id; className is its
 * type, such as "MusicVideo".
 */
public class LikeCountEvent {

    public final String objectId;
    public final String className;
    public final boolean added;

    public LikeCountEvent(String objectId, String className, boolean added) {
        this.objectId = objectId;
        this.className = className;
        this.added = added;
    }
}
