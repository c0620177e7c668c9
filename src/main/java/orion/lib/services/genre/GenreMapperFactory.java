/*
 * Supplies a request bound to GenreDefinition whose fromMap converts each raw result map into a
 * GenreEntry through GenreMapParser.
 */
package orion.lib.services.genre;

import app.ui.nowplaying.ApiContext;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.BaseFactory;
import app.ui.nowplaying.EndpointRequest;

import java.util.Map;

public class GenreMapperFactory extends BaseFactory {

    public GenreMapperFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<GenreDefinition>(context, GenreDefinition.class) {

            @Override
            public BaseEntry fromMap(Map result) {
                return toGenreEntry(result);
            }

            public GenreEntry toGenreEntry(Map result) {
                GenreEntry item = new GenreEntry();
                // A null map yields an empty GenreEntry rather than null, so callers always
                // receive an object.
                if (result != null) {
                    GenreMapParser.fillFromMap(result, item);
                }
                return item;
            }
        };
    }
}
