/*
 * Holds role name constants and static checks that match a role string without regard to case. The
 * checks overlap: the app-admin check also accepts admin and partner-admin, and the VIP check also
 * accepts group-admin.
 */
package orion.lib.services.user.model;

import app.ui.nowplaying.BaseEntry;

public class UserRole extends BaseEntry{

    public static final String ROLE_OWNER_TEXT = "owner";
    public static final String ROLE_APP_ADMIN = "app-admin";
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_PARTNER_ADMIN = "partner-admin";
    public static final String ROLE_GROUP_ADMIN = "group-admin";
    public static final String ROLE_VIP = "vip-user";
    public static final String ROLE_USER = "user";

    /**
     * The two capitalized forms are the only values here that differ from the role constants
     * above.
     */
    public static final String UPPERCASE_OWNER_TEXT = "Owner";
    public static final String ROLE_APP_ADMIN_TEXT = "app-admin";
    public static final String ROLE_ADMIN_TEXT = "admin";
    public static final String UPPERCASE_GROUP_ADMIN_TEXT = "Group-Admin";
    public static final String ROLE_GROUP_ADMIN_TEXT = "group-admin";
    public static final String ROLE_VIP_TEXT = "vip-user";
    public static final String ROLE_USER_TEXT = "user";

    public String name;
    public int level;

    public static boolean isAppAdminRole(String role){
        // The constant is the receiver of equalsIgnoreCase, so a null role gives false.
        // "Partner-Admin" passes isAdminRole, so this method also returns true for it.
        return ROLE_APP_ADMIN.equalsIgnoreCase(role) || isAdminRole(role);
    }

    public static boolean isAdminRole(String role){
        // The literal has the same value as ROLE_PARTNER_ADMIN.
        return ROLE_ADMIN.equalsIgnoreCase(role) || "partner-admin".equalsIgnoreCase(role);
    }

    /**
     * group-admin passes neither isAdminRole nor isAppAdminRole.
     */
    public static boolean isGroupAdminRole(String role){
        return ROLE_GROUP_ADMIN.equalsIgnoreCase(role);
    }

    public static boolean isVipRole(String role){
        // "GROUP-ADMIN" returns true through isGroupAdminRole; "owner" and "user" pass none of
        // these checks.
        return ROLE_VIP.equalsIgnoreCase(role) || isGroupAdminRole(role);
    }
}
