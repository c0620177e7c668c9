/*
 * BaseEntry with one extra field, the cover image URL.
 */
package orion.lib.services.photo.model;

import app.ui.nowplaying.BaseEntry;

/**
 * A photo album; its cover is the image of its newest photo, set once that photo is loaded.
 */
public class PhotoAlbumEntry extends BaseEntry {
    public String coverUrl;
}
