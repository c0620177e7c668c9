/*
 * Retrofit Endpoint backed by one mutable public field. getUrl and getName both return it, so the
 * endpoint's name is its address.
 */
package orion.lib.services;

import retrofit.Endpoint;

/**
 * The address of an outside content server as a setting. It starts as the real server's address;
 * a run or a test may set url to another server, and every later request reads it anew.
 */
public class ServiceEndpoint implements Endpoint {
    public String url;

    public ServiceEndpoint(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return url;
    }
}
