/*
 * Binds API calls to the activityLogs collection, giving that name for both constructor arguments.
 */
package app.ui.nowplaying;

public class ActivityLogsEndpoint extends BaseApi<ApiResponse> {
    public ActivityLogsEndpoint() {
        super(ActivityLog.COLLECTION_NAME, ActivityLog.COLLECTION_NAME, ApiResponse.class);
    }
}
