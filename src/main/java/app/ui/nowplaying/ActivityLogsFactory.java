/*
 * Creates requests against the activity-log endpoint, turning each returned map into an
 * ActivityLog through ActivityLogMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class ActivityLogsFactory extends BaseFactory {

    public ActivityLogsFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<ActivityLogsEndpoint>(context, ActivityLogsEndpoint.class) {
            @Override
            public BaseEntry fromMap(Map data) {
                return buildActivityLog(data);
            }
            public ActivityLog buildActivityLog(Map data) {
                ActivityLog entry = new ActivityLog();
                // A null map yields an empty ActivityLog rather than null, so callers always
                // receive an object.
                if (data!=null) ActivityLogMapper.mapActivityLog(data, entry);
                return entry;
            }
        };
    }
}
