/*
 * Fills a NewsEntry from a map: BaseMapper sets the shared BaseEntry fields first, then MapUtils
 * reads seven news keys.
 */
package orion.lib.services.news;

import app.ui.nowplaying.BaseMapper;
import app.ui.nowplaying.MapUtils;

import java.util.Map;

public class NewsEntryParser {

    /**
     * Overwrites each listed field with whatever MapUtils returns for its key, including for keys
     * absent from the map.
     */
    public static void fillFromMap(Map entryMap, NewsEntry fillEntry) {
        BaseMapper.mapBaseEntry(
                entryMap,
                fillEntry);

        fillEntry.title = MapUtils.getString(entryMap, "title");
        fillEntry.text = MapUtils.getString(entryMap, "text");
        fillEntry.link = MapUtils.getString(entryMap, "link");
        fillEntry.icon = MapUtils.getString(entryMap, "icon");
        fillEntry.cover = MapUtils.getString(entryMap, "cover");
        fillEntry.published = MapUtils.getBoolean(entryMap, "published");
        fillEntry.sourceDate = MapUtils.getDate(entryMap, "sourceDate");
    }
}
