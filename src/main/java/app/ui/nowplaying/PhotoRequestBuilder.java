/*
 * Builds an EndpointRequest on a BaseApi for the photos collection, whose fromMap turns each
 * record map into a PhotoEntry through PhotoMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.photo.model.PhotoEntry;

/**
 * Builds requests on the photos collection, answered as PhotoEntry items.
 */
public class PhotoRequestBuilder {

    private final ApiContext context;

    public PhotoRequestBuilder(ApiContext context) {
        this.context = context;
    }

    public ApiRequest build() {
        return new EndpointRequest<BaseApi>(context, new BaseApi<ApiResponse>("photos", "photos", ApiResponse.class)) {
            @Override
            public BaseEntry fromMap(Map map) {
                PhotoEntry entry = new PhotoEntry();
                // A null map gives an empty PhotoEntry, never null.
                if (map != null) {
                    PhotoMapper.mapPhoto(map, entry);
                }
                return entry;
            }
        };
    }
}
