/*
 * Returns a new UserGroupRoleEndpoint bound to the factory's context on every create call.
 */
package app.ui.nowplaying;

/**
 * Instantiates the 'userRoleInGroups' service.
 *
 */
public class UserRoleFactory extends BaseFactory {
    public UserRoleFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new UserGroupRoleEndpoint(context);
    }
}
