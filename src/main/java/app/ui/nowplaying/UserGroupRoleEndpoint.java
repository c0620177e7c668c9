/*
 * Service over UserGroupRoleApi: it forwards membership and count requests to the api and maps
 * response maps into GroupMembership objects through GroupMembershipMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.GroupMembership;

/**
 *
 * Handles data operations pertaining to the 'userRoleInGroups' feature of the
 * application.
 *
 */
public class UserGroupRoleEndpoint extends EndpointRequest<UserGroupRoleApi> {
    @Override
    public BaseEntry fromMap(Map response) {
        return toUserRoleModel(response);
    }

    public UserGroupRoleEndpoint(ApiContext context) {
        super(context, UserGroupRoleApi.class);
    }

    public GroupMembership toUserRoleModel(Map response){
        GroupMembership model = new GroupMembership();
        // A null response gives an empty GroupMembership, not null.
        if (response != null){
            GroupMembershipMapper.apply(response,model);
        }
        return model;
    }

    /**
     * Adds a user to a group.
     *
     */
    public void addUserToGroup(Map<String,Object> req, ApiCallback2 callback){
        // The callback receives a GroupMembership built by the api's own response handling.
        api.addUserToGroup(req,callback);
    }

    /**
     * Counts the users that have joined a group.
     */
    public void countUsersInGroup(String groupId,ApiCallback2<UnreadCountResult> callback){
        // The result arrives as an UnreadCountResult whose count field holds the number.
        api.countUsersInGroup(groupId,callback);
    }
}
