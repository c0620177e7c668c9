/*
 * Copies a backend record's id, its like, comment and view counts, and its created and modified
 * dates into a BaseEntry, under field names that differ from the keys, such as likesCount to
 * likeCount.
 */
package app.ui.nowplaying;

import java.util.Map;

/**
 * Fills the fields of BaseEntry from the keys that every backend record has.
 */
public class BaseMapper {

    public static void mapBaseEntry(Map map, BaseEntry entry) {
        entry.id = MapUtils.getString(map, "id");
        entry.likeCount = MapUtils.getInt(map, "likesCount");
        entry.commentCount = MapUtils.getInt(map, "commentsCount");
        entry.viewsCount = MapUtils.getInt(map, "viewsCount");
        entry.createdDate = MapUtils.getDate(map, "created");
        entry.updatedDate = MapUtils.getDate(map, "modified");
    }
}
