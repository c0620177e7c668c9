/*
 * Builds the comment resource as an anonymous EndpointRequest over CommentApi, so there is no
 * named resource class, and fromMap sends every raw map through toEntry.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.likecomment.model.CommentEntry;

public class CommentApiFactory extends BaseFactory {

    public CommentApiFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<CommentApi>(context, CommentApi.class) {
            @Override
            public BaseEntry fromMap(Map map) {
                return toEntry(map);
            }

            public CommentEntry toEntry(Map map) {
                CommentEntry entry = new CommentEntry();
                // A null map still returns an empty CommentEntry, so this method never returns
                // null.
                if (map != null) {
                    CommentMapper.populate(map, entry);
                }
                return entry;
            }
        };
    }
}
