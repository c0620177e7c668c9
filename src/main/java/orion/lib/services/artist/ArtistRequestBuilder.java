/*
 * Builds requests on the artists collection. It pairs an ApiContext with ArtistApi in an
 * EndpointRequest whose fromMap turns each returned record into an ArtistEntry through
 * ArtistMapper.
 */
package orion.lib.services.artist;

import app.ui.nowplaying.ApiContext;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.ApiResponse;
import app.ui.nowplaying.BaseApi;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.EndpointRequest;

import java.util.Map;

/**
 * Builds requests on the artists collection, answered as ArtistEntry items.
 */
public class ArtistRequestBuilder {

    /**
     * The artists model, with only the routes that BaseApi registers.
     */
    public static class ArtistApi extends BaseApi<ApiResponse> {

        public ArtistApi() {
            super("artists", "artists", ApiResponse.class);
        }
    }

    /**
     * Passed unchanged to every request this builder creates.
     */
    private final ApiContext context;

    public ArtistRequestBuilder(ApiContext context) {
        this.context = context;
    }

    /**
     * Each call makes a new request. A null record still yields a blank ArtistEntry rather than
     * null, so items are never null from fromMap.
     */
    public ApiRequest build() {
        return new EndpointRequest<ArtistApi>(context, ArtistApi.class) {
            @Override
            public BaseEntry fromMap(Map map) {
                ArtistEntry entry = new ArtistEntry();
                if (map != null) {
                    ArtistMapper.fill(map, entry);
                }
                return entry;
            }
        };
    }
}
