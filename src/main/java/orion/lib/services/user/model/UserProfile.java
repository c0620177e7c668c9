package orion.lib.services.user.model;

import app.ui.nowplaying.BaseEntry;

/**
 * Plain holder of a name and its count, with no logic. A login answer also sets the access
 * token and the id of the user it belongs to.
 */
public class UserProfile extends BaseEntry{

    public String name;
    public int count;
    public String token;
    public String userId;
}
