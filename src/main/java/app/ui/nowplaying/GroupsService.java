/*
 * Declares the groups API, adds a GET route for group detail, and fetches one group by id, mapping
 * the response data into a GroupEntry for the caller.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

import orion.lib.services.group.model.GroupEntry;

public class GroupsService extends BaseApi<ApiResponse> {
   public GroupsService() {
      super("groups", "groups", ApiResponse.class);
   }

   @Override
   public ApiRegistry registerRoutes() {
      ApiRegistry registry = super.registerRoutes();
      String serviceName = this.getModelName();
      // The path is built from getPath, so the route sits under this service's own path; its key
      // is the model name plus .getGroupDetail.
      registry.register(new ApiRoute("/" + this.getPath() + "/getGroupDetail", "GET"), serviceName + ".getGroupDetail");
      return registry;
   }

   public void getGroupDetail(String groupId, Map<String, Object> params, final ApiCallback2<GroupEntry> callback) {
      // A null params map is replaced so groupId can always be added; a caller's map is changed in
      // place, and any groupId already in it is overwritten.
      if(params == null) {
         params = new HashMap();
      }
      params.put("groupId", groupId);
      this.request("getGroupDetail", params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
         @Override
         public void onSuccess(ApiResponse response) {
            if(callback != null) {
               GroupEntry group = new GroupEntry();
               // A null response still gives the caller an empty GroupEntry through onSuccess.
               if(response != null) {
                  GroupMapper.fillGroup(response.getData(), group);
               }

               callback.onSuccess(group);
            }

         }

         @Override
         public void onError(Throwable cause) {
            // Without a callback the error is dropped.
            if(callback != null) {
               callback.onError(cause);
            }

         }
      }));
   }
}
