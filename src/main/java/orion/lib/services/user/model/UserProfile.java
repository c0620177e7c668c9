package orion.lib.services.user.model;

import app.ui.nowplaying.BaseEntry;

/**
 * Plain holder of a name and its count, with no logic.
 */
public class UserProfile extends BaseEntry{

    public String name;
    public int count;
}
