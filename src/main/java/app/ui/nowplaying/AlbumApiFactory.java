/*
 * Produces an EndpointRequest whose fromMap reads a photo album from an answered map; each build
 * call makes a new request bound to the given ApiContext.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.photo.model.PhotoAlbumEntry;

/**
 * Builds requests on the photoAlbums collection, answered as PhotoAlbumEntry items. An album is
 * addressed by its record id, which its photos hold as albumId.
 */
public class AlbumApiFactory {

    private final ApiContext context;

    public AlbumApiFactory(ApiContext context) {
        this.context = context;
    }

    public ApiRequest build() {
        return new EndpointRequest<BaseApi>(context, new BaseApi<ApiResponse>("photoAlbums", "photoAlbums", ApiResponse.class)) {
            @Override
            public BaseEntry fromMap(Map map) {
                PhotoAlbumEntry entry = new PhotoAlbumEntry();
                // A null map still yields an empty album rather than null.
                if (map != null) {
                    BaseMapper.mapBaseEntry(map, entry);
                    // objectId copies id so code that addresses albums by objectId gets the record
                    // id.
                    entry.objectId = entry.id;
                    entry.title = MapUtils.getString(map, "title");
                }
                return entry;
            }
        };
    }
}
