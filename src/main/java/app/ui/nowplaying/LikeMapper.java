/*
 * Fills a CommentSummary from a like record: after the base fields, value gets objectId and key
 * gets objectType.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.likecomment.model.CommentSummary;

public class LikeMapper {

    public static void populate(Map map, CommentSummary entry) {
        BaseMapper.mapBaseEntry(map, entry);

        entry.value = MapUtils.getString(map, "objectId");
        entry.key = MapUtils.getString(map, "objectType");
    }

}
