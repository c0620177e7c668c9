/*
 * Api for the userSettings model, using the routes its base class registers.
 */
package app.ui.nowplaying;

/**
 * Api for the 'userSettings' model.
 *
 */
public class UserSettingsService extends BaseApi<ApiResponse> {

    public UserSettingsService() {
        super("userSettings", "userSettings", ApiResponse.class);
    }


}
