/*
 * Copies the base entry fields and the "settings" sub-map from a response map onto a
 * UserSettingsResult.
 */
package app.ui.nowplaying;

import java.util.Map;

public class UserSettingsMapper {
    public static void applySettings(Map response, UserSettingsResult model){
        BaseMapper.mapBaseEntry(response,model);

        model.settings = MapUtils.getMap(response,"settings");
    }
}
