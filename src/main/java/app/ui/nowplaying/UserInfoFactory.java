/*
 * Builds a new request object over UserRoleApi on each create call; its fromMap turns a response
 * map into a UserRole through UserRoleMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.UserRole;

/**
 * Instantiates the user role endpoint.
 *
 */
public class UserInfoFactory extends BaseFactory {
    public UserInfoFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<UserRoleApi>(context,UserRoleApi.class){

            @Override
            public BaseEntry fromMap(Map response) {
                return toUserRole(response);
            }
            public UserRole toUserRole(Map response){
                UserRole model = new UserRole();
                // A null map yields an empty UserRole rather than null.
                if (response != null){
                    UserRoleMapper.apply(response,model);
                }
                return model;
            }

        };
    }
}
