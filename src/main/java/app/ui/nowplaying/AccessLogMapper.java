package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.AccessLogEntry;

public class AccessLogMapper {

    public static void populate(Map map, AccessLogEntry entry) {
        BaseMapper.populate(map, entry);

        // Each flag reads the response key named on its line; the keys do not follow the field
        // names.
        entry.granted = MapUtils.getBoolean(map, "shouldUpdate");
        entry.enabled = MapUtils.getBoolean(map, "updateRequired");
        entry.flagged = MapUtils.getBoolean(map, "downloadRequired");
    }

}
