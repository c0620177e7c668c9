/*
 * Supplies a request bound to GenreObjectDefinition whose fromMap builds a MusicVideoEntry from
 * each result through MusicVideoMapper.
 */
package orion.lib.services.genre;

import app.ui.nowplaying.ApiContext;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.BaseFactory;
import app.ui.nowplaying.EndpointRequest;
import app.ui.nowplaying.MusicVideoMapper;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoMapperFactory extends BaseFactory {

    public MusicVideoMapperFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<GenreObjectDefinition>(context, GenreObjectDefinition.class) {

            @Override
            public BaseEntry fromMap(Map result) {
                return toMusicVideoEntry(result);
            }

            public MusicVideoEntry toMusicVideoEntry(Map result) {
                MusicVideoEntry item = new MusicVideoEntry();
                if (result != null) {
                    // The video data sits in the nested "obj" map, as with clips in
                    // GenreMapParser, but the genreId is not copied into posterUrl here; a null
                    // result gives an empty entry.
                    Map obj = (Map)result.get("obj");
                    MusicVideoMapper.populate(obj, item);
                }
                return item;
            }
        };
    }
}
