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
    public ApiRegistry createRegistry() {
        ApiRegistry reg = super.createRegistry();
        String lowerFirstClass = getModelName();

        reg.addRoute(new ApiRoute("/" + getUrlName(), "POST"),lowerFirstClass+".addUserToGroup");
        reg.addRoute(new ApiRoute("/" + getUrlName() + "/count", "GET"), lowerFirstClass + ".count");

        return reg;
    }

    public void addUserToGroup(Map<String,Object> req, final ApiCallback2 callback) {
        invokeMethod("addUserToGroup",req,new ApiRequest2<ApiResponse>(this,new ApiCallbackAdapter<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse r) {
                if (callback != null){
                    GroupMembership userRole = new GroupMembership();
                    if (r != null){
                        GroupMembershipMapper.apply(r.toMap(),userRole);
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
        JSONObject json = JsonUtils.newObject(groupId,"groupId");
        JsonUtils.put(json,"joined","status");

        Map<String,Object> q = new HashMap<String,Object>();
        q.put("where",json);

        invokeMethod("count", q,new ApiRequest2<ApiResponse>(this,new ApiCallbackAdapter<ApiResponse>(){
            @Override
            public void onSuccess(ApiResponse r) {
                if (callback != null){
                    UnreadCountResult count = new UnreadCountResult();
                    count.count = MapUtils.getInt(r.toMap(),"count");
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
