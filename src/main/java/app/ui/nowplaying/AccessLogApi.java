/*
 * Defines the API object for the accessLogs endpoint. It adds a POST route for createOrUpdate to
 * the inherited routes, and it turns the server reply into an AccessLogEntry through
 * AccessLogMapper before handing it to the caller's callback.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.AccessLogEntry;

public class AccessLogApi extends BaseApi<ApiResponse> {

    public AccessLogApi() {
        super("accessLogs", "accessLogs", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        String tag = getModelName();

        // The route name ends in createOrUpdate, the same name that createOrUpdate below passes to
        // request.
        registry.register(new ApiRoute("/" + getPath(), "POST"), tag + ".createOrUpdate");

        return registry;
    }

    public void createOrUpdate(Map<String, Object> params, final ApiCallback2<AccessLogEntry> callback) {
        request("createOrUpdate", params, new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (callback != null) {
                    // An empty entry is still delivered when result is null, so a successful call
                    // always gives the callback a non-null AccessLogEntry.
                    AccessLogEntry info = new AccessLogEntry();
                    if (result != null) {
                        AccessLogMapper.populate(result.getData(), info);
                    }
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors pass through unchanged. When the callback is null, both outcomes do
                // nothing.
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }));
    }

}
