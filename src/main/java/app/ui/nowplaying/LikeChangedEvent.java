/*
 * Event value carrying an object's id, its type and its new liked state; the fields are final, so
 * an instance never changes after construction.
 */
package app.ui.nowplaying;

/**
 * The liked state of the object with this id and type changed to liked.
 */
public class LikeChangedEvent {

    public final String objectId;
    public final String objectType;
    public final boolean liked;

    public LikeChangedEvent(String objectId, String objectType, boolean liked) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.liked = liked;
    }
}
