/*
 * Client-side resource for access logs. fromMap and toEntry turn a raw map into an AccessLogEntry,
 * and createOrUpdate forwards to the api field inherited from EndpointRequest.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.installation.model.AccessLogEntry;

public class AccessLogResource extends EndpointRequest<AccessLogApi> {

    @Override
    public BaseEntry fromMap(Map map) {
        return toEntry(map);
    }

    public AccessLogResource(ApiContext context) {
        super(context, AccessLogApi.class);
    }

    public AccessLogEntry toEntry(Map map) {
        AccessLogEntry entry = new AccessLogEntry();
        // A null map yields a blank entry rather than null.
        if (map != null) {
            AccessLogMapper.populate(map, entry);
        }
        return entry;
    }

    /**
     * Hands off to the AccessLogApi named in the constructor.
     */
    public void createOrUpdate(Map<String, Object> params, ApiCallback2 callback) {
        api.createOrUpdate(params, callback);
    }

}
