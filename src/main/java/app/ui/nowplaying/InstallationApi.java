/*
 * Defines the installations endpoint with two POST routes: createOrUpdate at the root path and
 * deleteByDeviceToken at the /d sub-path. createOrUpdate maps the reply into an InstallationInfo
 * through InstallationMapper. deleteByDeviceToken ignores the reply body and reports success with
 * a null entry. Both methods pass errors straight to the caller and do nothing when the callback
 * is null.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.InstallationInfo;

public class InstallationApi extends BaseApi<ApiResponse> {

    public InstallationApi() {
        super("installations", "installations", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        String tag = getModelName();

        registry.register(new ApiRoute("/" + getPath(), "POST"), tag + ".createOrUpdate");

        // If getPath returns installations, this route is /installations/d.
        registry.register(new ApiRoute("/" + getPath() + "/d", "POST"), tag + ".deleteByDeviceToken");

        return registry;
    }

    public void createOrUpdate(Map<String, Object> params, final ApiCallback2 callback) {
        request("createOrUpdate", params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (callback != null) {
                    InstallationInfo info = new InstallationInfo();
                    // A null result still produces an empty InstallationInfo rather than null.
                    if (result != null) {
                        InstallationMapper.populate(result.getData(), info);
                    }
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }));
    }

    public void deleteByDeviceToken(Map<String, Object> params, final ApiCallback2 callback) {
        request("deleteByDeviceToken", params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (callback != null) {
                    // Success carries null, cast to BaseEntry, so callers get no data back from a
                    // delete.
                    callback.onSuccess((BaseEntry) null);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }));
    }

}
