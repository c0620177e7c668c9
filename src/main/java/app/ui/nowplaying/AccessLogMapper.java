/*
 * Fills an AccessLogEntry from a response map. The base fields come first through BaseMapper, and
 * then the three update flags are read as booleans.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.AccessLogEntry;

public class AccessLogMapper {

    public static void populate(Map map, AccessLogEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);

        // The server calls updateAvailable "shouldUpdate".
        entry.updateAvailable = MapUtils.getBoolean(map, "shouldUpdate");
        entry.updateRequired = MapUtils.getBoolean(map, "updateRequired");
        entry.downloadRequired = MapUtils.getBoolean(map, "downloadRequired");
    }

}
