package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current user's notifications: the list of them (GET /notifications?filter=.. with
 * where {userId}, newest first), GET /notifications/unreadCount?appId=..&userId=.. and
 * POST /notifications/markAllRead {userId}, the last two answered with {"count": unread ones}.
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

    public void refresh(final ListCallback<FeedEntry> callback) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("where", Collections.singletonMap("userId", SessionManager.getInstance().getUserId()));
        filter.put("order", "created DESC");
        request("find", Collections.<String, Object>singletonMap("filter", filter), new ListRequest(this, new ListCallback<ApiResponse>() {
            @Override
            public void onSuccess(List<ApiResponse> items) {
                List<FeedEntry> entries = new ArrayList<FeedEntry>();
                for (ApiResponse item : items) {
                    FeedEntry entry = new FeedEntry();
                    BaseMapper.mapBaseEntry(item.getData(), entry);
                    entry.title = MapUtils.getString(item.getData(), "title");
                    entry.objectId = MapUtils.getString(item.getData(), "objectId");
                    entry.objectType = MapUtils.getString(item.getData(), "objectType");
                    entry.source = MapUtils.getString(item.getData(), "source");
                    entries.add(entry);
                }
                callback.onSuccess(entries);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        }));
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
