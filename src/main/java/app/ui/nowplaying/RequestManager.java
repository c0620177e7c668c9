/*
 * Holds one UnreadCountRequest set by init and forwards every call to it, so the badge and the
 * notification screens all act on the same request object.
 */
package app.ui.nowplaying;

/**
 * Keeps the notification request that the badge and the notification screens share.
 */
public class RequestManager {

    private static RequestManager instance;

    private final UnreadCountRequest request;

    private RequestManager(UnreadCountRequest request) {
        this.request = request;
    }

    /**
     * Must run before getInstance(); a later call replaces the kept request.
     */
    public static void init(UnreadCountRequest request) {
        // Each call builds a new manager, so callers that kept an earlier instance still use the
        // old request.
        instance = new RequestManager(request);
    }

    public static RequestManager getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public void fetchUnreadCount(String appId, ApiCallback2<UnreadCountResult> callback) {
        request.fetchUnreadCount(appId, callback);
    }

    /**
     * Loads the user's notifications, newest first.
     */
    public void refresh(ListCallback<FeedEntry> callback) {
        request.refresh(callback);
    }

    public void markAllRead(ApiCallback2<UnreadCountResult> callback) {
        request.markAllRead(callback);
    }
}
