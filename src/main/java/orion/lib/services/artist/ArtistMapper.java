/*
 * Copies an artists record into an ArtistEntry by key: first the base fields, then name, avatar
 * and both counts. isAllArtists and artists are never set here.
 */
package orion.lib.services.artist;

import app.ui.nowplaying.BaseMapper;
import app.ui.nowplaying.MapUtils;

import java.util.Map;

/**
 * Fills an ArtistEntry from an artists record, after the base fields. The avatar is the key that
 * an artist's bio uses too.
 */
public class ArtistMapper {

    public static void fill(Map map, ArtistEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.name = MapUtils.getString(map, "name");
        entry.thumbnailUrl = MapUtils.getString(map, "f_avatar");
        entry.albumCount = MapUtils.getInt(map, "albumCount");
        entry.songCount = MapUtils.getInt(map, "songCount");
    }
}
