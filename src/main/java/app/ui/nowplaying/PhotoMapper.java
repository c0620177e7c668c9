/*
 * Copies the fields of a photos record map into a PhotoEntry, starting from the shared base
 * fields.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.photo.model.PhotoEntry;

/**
 * Fills a PhotoEntry from a photos record, after the base fields. A photo is liked and commented
 * on by its record id, so objectId takes the id.
 */
public class PhotoMapper {

    public static void mapPhoto(Map map, PhotoEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        // Placed after mapBaseEntry, so objectId copies the id as it stands once the base fields
        // have been mapped.
        entry.objectId = entry.id;
        entry.title = MapUtils.getString(map, "title");
        entry.caption = MapUtils.getString(map, "caption");
        entry.imageUrl = MapUtils.getString(map, "f_image");
        entry.albumId = MapUtils.getString(map, "albumId");
        entry.width = MapUtils.getInt(map, "width");
        entry.height = MapUtils.getInt(map, "height");
    }
}
