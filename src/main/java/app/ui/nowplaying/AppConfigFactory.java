/*
 * Creates requests against the apps endpoint and turns each returned map into an AppConfig through
 * AppConfigMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class AppConfigFactory extends BaseFactory {

    public AppConfigFactory (ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<AppsEndpoint>(context, AppsEndpoint.class) {
            @Override
            public BaseEntry fromMap(Map data) {
                return buildAppConfig(data);
            }
            public AppConfig buildAppConfig(Map data) {
                AppConfig entry = new AppConfig();
                // A null map gives a default AppConfig, keeping the -1 ad selectors and the other
                // field defaults of the class.
                if (data!=null) AppConfigMapper.mapAppConfig(data, entry);
                return entry;
            }
        };
    }
}
