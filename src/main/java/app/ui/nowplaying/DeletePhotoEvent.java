/*
 * Carries the deleted photo's id to its receivers.
 */
package app.ui.nowplaying;

/**
 * Posted after the photo with this id was deleted.
 */
public class DeletePhotoEvent {

    public final String photoId;

    public DeletePhotoEvent(String photoId) {
        this.photoId = photoId;
    }
}
