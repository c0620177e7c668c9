/*
 * Request wrapper over GroupsService that parses single groups with GroupMapper and forwards
 * group-detail lookups to the API.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.group.model.GroupEntry;

public class GroupService extends EndpointRequest<GroupsService> {
   @Override
   public BaseEntry fromMap(Map map) {
      return this.parseGroup(map);
   }

   public GroupService(ApiContext context) {
      super(context, GroupsService.class);
   }

   public void getGroupDetail(String groupId, Map<String, Object> params, ApiCallback2<GroupEntry> callback) {
      api.getGroupDetail(groupId, params, callback);
   }

   public GroupEntry parseGroup(Map map) {
      GroupEntry group = new GroupEntry();
      // A null map yields an empty GroupEntry rather than null.
      if(map != null) {
         GroupMapper.fillGroup(map, group);
      }

      return group;
   }
}
