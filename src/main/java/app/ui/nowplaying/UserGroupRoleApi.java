/*
 * Adds the addUserToGroup and count routes to the userRoleInGroups api and wraps both requests so
 * callers receive typed results. Each method sends its request by route name and converts the
 * ApiResponse in an inner callback before passing it on. A null caller callback means the result
 * is dropped.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import orion.lib.services.user.model.GroupMembership;

/**
 * Handles the api of the 'userRoleInGroups' model, adding the addUserToGroup
 * and count methods to its routes.
 *
 */
public class UserGroupRoleApi extends BaseApi<ApiResponse> {
    public UserGroupRoleApi() {
        super("userRoleInGroups","userRoleInGroups",ApiResponse.class);
    }
    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry reg = super.registerRoutes();
        // The registered names end in the method names passed to request below, "addUserToGroup"
        // and "count", so the two must change together.
        String lowerFirstClass = getModelName();

        reg.register(new ApiRoute("/" + getPath(), "POST"),lowerFirstClass+".addUserToGroup");
        reg.register(new ApiRoute("/" + getPath() + "/count", "GET"), lowerFirstClass + ".count");

        return reg;
    }

    public void addUserToGroup(Map<String,Object> req, final ApiCallback2 callback) {
        request("addUserToGroup",req,new EntryRequest(this,new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse r) {
                if (callback != null){
                    GroupMembership userRole = new GroupMembership();
                    if (r != null){
                        // A null response still gives the callback an empty GroupMembership rather
                        // than an error.
                        GroupMembershipMapper.apply(r.getData(),userRole);
                    }
                    callback.onSuccess(userRole);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        }));
    }

    public void countUsersInGroup(String groupId,final ApiCallback2<UnreadCountResult> callback){
        // Builds the where filter from groupId and a "joined" status, so only joined members are
        // counted.
        JSONObject json = JsonUtils.wrap(groupId,"groupId");
        JsonUtils.put(json,"joined","status");

        Map<String,Object> q = new HashMap<String,Object>();
        q.put("where",json);

        request("count", q,new EntryRequest(this,new ApiCallback2<ApiResponse>(){
            @Override
            public void onSuccess(ApiResponse r) {
                if (callback != null){
                    UnreadCountResult count = new UnreadCountResult();
                    // The number is read from the response data's "count" key with
                    // MapUtils.getInt.
                    count.count = MapUtils.getInt(r.getData(),"count");
                    callback.onSuccess(count);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        }));
    }
}
