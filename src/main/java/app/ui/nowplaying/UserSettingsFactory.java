/*
 * Builds a new request object over UserSettingsService on each create call; its fromMap maps a
 * response into a UserSettingsResult.
 */
package app.ui.nowplaying;

import java.util.Map;

/**
 * Instantiates the 'userSettings' service.
 *
 */
public class UserSettingsFactory extends BaseFactory {
    public UserSettingsFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<UserSettingsService>(context, UserSettingsService.class) {
            @Override
            public BaseEntry fromMap(Map response) {
                return toUserSettingsResult(response);
            }

            public UserSettingsResult toUserSettingsResult(Map peer) {
                UserSettingsResult model = new UserSettingsResult();
                if (peer != null) {
                   // Fills the base entry fields and the settings map; a null map leaves the
                   // result empty.
                   UserSettingsMapper.applySettings(peer,model);
                }
                return model;
            }
        };
    }
}
