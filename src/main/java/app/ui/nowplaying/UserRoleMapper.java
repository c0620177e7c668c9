package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.UserRole;

/**
 * Fills a UserRole from a userRoles record.
 */
public class UserRoleMapper {

    public static void apply(Map map, UserRole entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.name = MapUtils.getString(map, "name");
        entry.level = MapUtils.getInt(map, "level");
    }
}
