/*
 * Holds one activity-feed record: the user who acted, the related object's id, title, type and
 * parsed entry, and one string picked from that entry, all filled by ActivityLogMapper.
 */
package app.ui.nowplaying;

import orion.lib.services.user.model.UserEntry;

public class ActivityLog extends BaseEntry {
    public static final String MODEL_NAME = "ActivityLog";
    public static final String COLLECTION_NAME = "activityLogs";

    public String activityLabel;
    public String objectId;
    public String activityId;
    public String objectTitle;
    public String objectType;
    public UserEntry owner;
    public BaseEntry objectEntry;
    public String objectImageUrl;

    /**
     * Returns this record's own model name, not the related object's type, which is kept in the
     * objectType field.
     */
    @Override
    public String getObjectType() {
        return MODEL_NAME;
    }

    @Override
    public String getCollectionName() {
        return COLLECTION_NAME;
    }
}
