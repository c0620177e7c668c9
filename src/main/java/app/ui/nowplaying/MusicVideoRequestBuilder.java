/*
 * Wraps the shared ApiContext in an EndpointRequest for MusicVideoApi, whose fromMap turns each
 * record map into a MusicVideoEntry through MusicVideoMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Builds requests on the musicvideos collection, answered as MusicVideoEntry items.
 */
public class MusicVideoRequestBuilder {

    private final ApiContext context;

    public MusicVideoRequestBuilder(ApiContext context) {
        this.context = context;
    }

    public ApiRequest build() {
        return new EndpointRequest<MusicVideoApi>(context, MusicVideoApi.class) {
            @Override
            public BaseEntry fromMap(Map map) {
                MusicVideoEntry entry = new MusicVideoEntry();
                // A null map still gives an empty MusicVideoEntry, so fromMap never returns null.
                if (map != null) {
                    MusicVideoMapper.populate(map, entry);
                }
                return entry;
            }
        };
    }
}
