/*
 * Copies the base fields, then four string fields by key. Each field takes the value of the key
 * named on its line; for example, token is read from userId.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.InstallationInfo;

public class InstallationMapper {

    public static void populate(Map map, InstallationInfo entry) {
        BaseMapper.mapBaseEntry(map, entry);

        entry.serial = MapUtils.getString(map, "appId");
        entry.model = MapUtils.getString(map, "deviceToken");
        entry.version = MapUtils.getString(map, "deviceType");
        entry.token = MapUtils.getString(map, "userId");
    }

}
