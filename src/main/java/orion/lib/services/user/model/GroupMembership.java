/*
 * Holds one user's membership in a group: a status string, a label, the user and the user's role,
 * along with named status texts and numeric codes.
 */
package orion.lib.services.user.model;

import app.ui.nowplaying.BaseEntry;

public class GroupMembership extends BaseEntry {

    public static final String STATUS_NONE_TEXT = "none";
    public static final String STATUS_JOINED_TEXT = "joined";
    public static final String STATUS_REQUESTED_TEXT = "requested";
    public static final String STATUS_BLOCKED_TEXT = "blocked";
    public static final String STATUS_INVITED_TEXT = "invited";
    public static final String STATUS_OWNER_TEXT = "owner";


    /**
     * Six codes from 0 to 5, the same count as the six texts above; nothing here converts one form
     * into the other.
     */
    public static final int NONE = 0;
    public static final int JOINED = 1;
    public static final int REQUESTED = 2;
    public static final int BLOCKED = 3;
    public static final int INVITED = 4;
    public static final int OWNER = 5;

    public String label;
    public String status;
    public UserEntry user;
    public UserRole role;
}
