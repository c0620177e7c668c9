/*
 * Resource wrapper over InstallationApi. toEntry builds an InstallationInfo from a map and returns
 * an empty one for null. The two request methods forward unchanged to the inherited api field, so
 * routes and callback handling live in InstallationApi.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.InstallationInfo;

public class InstallationResource extends EndpointRequest<InstallationApi> {

    @Override
    public BaseEntry fromMap(Map map) {
        return toEntry(map);
    }

    public InstallationResource(ApiContext context) {
        super(context, InstallationApi.class);
    }

    public InstallationInfo toEntry(Map map) {
        InstallationInfo entry = new InstallationInfo();
        if (map != null) {
            InstallationMapper.populate(map, entry);
        }
        return entry;
    }

    public void createOrUpdate(Map<String, Object> params, final ApiCallback2 callback) {
        api.createOrUpdate(params, callback);
    }

    public void deleteByDeviceToken(Map<String, Object> params, final ApiCallback2 callback) {
        api.deleteByDeviceToken(params, callback);
    }
}
