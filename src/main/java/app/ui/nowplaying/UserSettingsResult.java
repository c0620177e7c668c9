/*
 * Result that holds a user's settings as a key-value map.
 */
package app.ui.nowplaying;

import java.util.Map;

/**
 * Carries user settings information.
 *
 */
public class UserSettingsResult extends BaseEntry {
    public Map<String,Object> settings;
}
