/*
 * Copies an albums record into an AlbumEntry by key. BaseMapper fills the base fields first, then
 * title, artist, thumbnail and track count.
 */
package orion.lib.services.album;

import app.ui.nowplaying.BaseMapper;
import app.ui.nowplaying.MapUtils;

import java.util.Map;

/**
 * Fills an AlbumEntry from an albums record, after the base fields.
 */
public class AlbumMapper {

    public static void fill(Map map, AlbumEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.title = MapUtils.getString(map, "title");
        entry.artistName = MapUtils.getString(map, "artistName");
        // Only thumbnailUrl is set; alternateThumbnailUrl, albumId and mediaId stay as they were.
        entry.thumbnailUrl = MapUtils.getString(map, "f_thumbnail");
        entry.trackCount = MapUtils.getInt(map, "trackCount");
    }
}
