package app.ui.nowplaying;

/**
 * The userRoles model, with only the routes every model has.
 */
public class UserRoleApi extends BaseApi<ApiResponse> {

    public UserRoleApi() {
        super("userRoles", "userRoles", ApiResponse.class);
    }
}
