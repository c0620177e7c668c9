package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;

/**
 * Fills a UserEntry from a users record.
 */
public class UserEntryMapper {

    public static void apply(Map map, UserEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.name = MapUtils.getString(map, "name");
        entry.email = MapUtils.getString(map, "email");
        entry.phone = MapUtils.getString(map, "phone");
        entry.avatarUrl = MapUtils.getString(map, "f_avatar");
        entry.city = MapUtils.getString(map, "city");
        entry.bio = MapUtils.getString(map, "bio");
        entry.verified = MapUtils.getBoolean(map, "verified");
        entry.admin = MapUtils.getBoolean(map, "admin");
        entry.blocked = MapUtils.getBoolean(map, "blocked");
        entry.subscribed = MapUtils.getBoolean(map, "subscribed");
        entry.active = MapUtils.getBoolean(map, "active");
    }
}
