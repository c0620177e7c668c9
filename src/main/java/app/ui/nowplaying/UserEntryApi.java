package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserProfile;

/**
 * The users model: login (POST /users/login {username, password}, answered with the access
 * token {id, userId}), register (POST /users {username, password, email}) and the VIP code
 * (POST /users/activateCode {userId, code}, answered with the user).
 */
public class UserEntryApi extends BaseApi<ApiResponse> {

    public UserEntryApi() {
        super("users", "users", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        registry.register(new ApiRoute("/" + getPath() + "/login", "POST"), getModelName() + ".login");
        registry.register(new ApiRoute("/" + getPath() + "/activateCode", "POST"), getModelName() + ".activateCode");
        return registry;
    }

    /**
     * Registers the user; the answer is the new user's profile.
     */
    public void register(String username, String password, String email, ApiCallback2 callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        request("create", params, new EntryRequest(this, toProfile(callback)));
    }

    /**
     * Logs the user in; the answer's token is the access token's id.
     */
    public void login(String username, String password, ApiCallback2 callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        request("login", params, new EntryRequest(this, toProfile(callback)));
    }

    /**
     * Activates a VIP code for the current user; an invalid code answers with an HTTP error.
     */
    public void fetchById(int code, final ApiCallback2 callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SessionManager.getInstance().getUserId());
        params.put("code", code);
        request("activateCode", params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                UserEntry user = new UserEntry();
                if (response != null) {
                    UserEntryMapper.apply(response.getData(), user);
                }
                callback.onSuccess(user);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        }));
    }

    private ApiCallback2<ApiResponse> toProfile(final ApiCallback2 callback) {
        return new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                UserProfile profile = new UserProfile();
                if (response != null) {
                    Map map = response.getData();
                    BaseMapper.mapBaseEntry(map, profile);
                    profile.name = MapUtils.getString(map, "username");
                    profile.token = MapUtils.getString(map, "id");
                    profile.userId = MapUtils.getString(map, "userId");
                }
                callback.onSuccess(profile);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }
}
