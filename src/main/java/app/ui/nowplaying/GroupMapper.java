/*
 * Fills a GroupEntry from a server map, then derives the owner and admin flags from the group role
 * and the signed-in user.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserEntry;

public class GroupMapper {
   public static void fillGroup(Map map, GroupEntry group) {
      // Starts true and is cleared below unless the role is group-admin.
      boolean isAdmin = true;
      BaseMapper.mapBaseEntry(map, group);
      group.name = MapUtils.getString(map, "name");
      // Several keys land in fields of other names: description in esId, f_avatar in
      // translationCode, f_cover in storeId, appId in storeCode, closed in featured, roleInGroup
      // in objectType and statusInGroup in subtitle.
      group.esId = MapUtils.getString(map, "description");
      group.translationCode = MapUtils.getString(map, "f_avatar");
      group.storeId = MapUtils.getString(map, "f_cover");
      group.storeCode = MapUtils.getString(map, "appId");
      group.featured = MapUtils.getBoolean(map, "closed");
      group.objectType = MapUtils.getString(map, "roleInGroup");
      group.subtitle = MapUtils.getString(map, "statusInGroup");
      Map ownerMap = MapUtils.getMap(map, "owner");
      if(ownerMap != null) {
         UserEntry owner = new UserEntry();
         UserEntryMapper.apply(ownerMap, owner);
         // Only the owner's id is kept, in defaultText; the rest of the owner entry is not stored
         // on the group.
         group.defaultText = owner.id;
      }

      // Without a role, the signed-in user who owns the group is treated as its owner.
      if(TextUtils.isEmpty(group.objectType) && !TextUtils.isEmpty(group.defaultText) && SessionManager.getInstance().getUserId().equalsIgnoreCase(group.defaultText)) {
         group.objectType = "owner";
         group.subtitle = "owner";
      }

      boolean isOwner;
      if(!TextUtils.isEmpty(group.objectType) && group.objectType.equalsIgnoreCase("owner")) {
         isOwner = true;
      } else {
         isOwner = false;
      }

      // hidden is true only for role owner in any case, banner only for role group-admin; for
      // example, role GROUP-ADMIN gives hidden false and banner true, and an empty role gives both
      // false unless the owner rule above filled it.
      group.hidden = isOwner;
      if(TextUtils.isEmpty(group.objectType) || !group.objectType.equalsIgnoreCase("group-admin")) {
         isAdmin = false;
      }

      group.banner = isAdmin;
   }
}
