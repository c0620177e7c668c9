/*
 * Copies the shared entry fields with BaseMapper first, then adds the membership's "status" value
 * from the same map.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.GroupMembership;

/**
 * Fills a GroupMembership from a userRoleInGroups record.
 */
public class GroupMembershipMapper {

    public static void apply(Map map, GroupMembership entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.status = MapUtils.getString(map, "status");
    }
}
