/*
 * An event object carrying the grid's photo list, the tapped index and the owning group.
 */
package app.ui.nowplaying;

import java.util.ArrayList;

import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;

/**
 * A photo of a grid was tapped: photos are the grid's photos, position the tapped one, and group
 * the group they belong to, or null.
 */
public class PhotoClickEvent {

    public final GroupEntry group;
    public final ArrayList<PhotoEntry> photos;
    /**
     * An index into photos, and the list is kept as given, not copied.
     */
    public final int position;

    public PhotoClickEvent(GroupEntry group, ArrayList<PhotoEntry> photos, int position) {
        this.group = group;
        this.photos = photos;
        this.position = position;
    }
}
