package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's notifications: GET /notifications/unreadCount?appId=..&userId=.. and
 * POST /notifications/markAllRead {userId}, both answered with {"count": unread notifications}.
 */
public class UnreadCountRequest extends BaseApi<ApiResponse> {

    public UnreadCountRequest(ApiContext context) {
        super("notifications", "notifications", ApiResponse.class);
        this.context = context;
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        registry.register(new ApiRoute("/" + getPath() + "/unreadCount", "GET"), getModelName() + ".unreadCount");
        registry.register(new ApiRoute("/" + getPath() + "/markAllRead", "POST"), getModelName() + ".markAllRead");
        return registry;
    }

    public void fetchUnreadCount(String appId, ApiCallback2<UnreadCountResult> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);
        params.put("userId", SessionManager.getInstance().getUserId());
        request("unreadCount", params, new EntryRequest(this, toCount(callback)));
    }

    /**
     * callback may be null.
     */
    public void markAllRead(ApiCallback2<UnreadCountResult> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SessionManager.getInstance().getUserId());
        request("markAllRead", params, new EntryRequest(this, toCount(callback)));
    }

    private ApiCallback2<ApiResponse> toCount(final ApiCallback2<UnreadCountResult> callback) {
        return new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (callback != null) {
                    UnreadCountResult result = new UnreadCountResult();
                    if (response != null) {
                        result.count = MapUtils.getInt(response.getData(), "count");
                    }
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }
}
