/*
 * Builds an EndpointRequest bound to NewsSource whose fromMap turns each response map into a
 * NewsEntry through NewsEntryParser.
 */
package orion.lib.services.news;

import app.ui.nowplaying.ApiContext;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.BaseFactory;
import app.ui.nowplaying.EndpointRequest;

import java.util.Map;

public class NewsProvider extends BaseFactory {

    public NewsProvider(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<NewsSource>(context, NewsSource.class) {
            @Override
            public BaseEntry fromMap(Map map) {
                return createEntry(map);
            }

            public NewsEntry createEntry(Map entryMap) {
                NewsEntry entry = new NewsEntry();
                // A null map still yields a NewsEntry, left with default field values, so fromMap
                // never returns null.
                if (entryMap != null) {
                    NewsEntryParser.fillFromMap(entryMap, entry);
                }
                return entry;
            }
        };
    }

}
