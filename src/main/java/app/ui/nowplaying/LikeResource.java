/*
 * Resource wrapper over LikeApi. toEntry turns a map into a CommentSummary, returning an empty one
 * for a null map. setLiked and checkLikes forward their arguments unchanged to the inherited api
 * field, where the requests are built.
 */
package app.ui.nowplaying;

import java.util.List;
import java.util.Map;

import orion.lib.services.likecomment.model.CommentSummary;

public class LikeResource extends EndpointRequest<LikeApi> {

    @Override
    public BaseEntry fromMap(Map map) {
        return toEntry(map);
    }

    public LikeResource(ApiContext context) {
        super(context, LikeApi.class);
    }

    public CommentSummary toEntry(Map map) {
        CommentSummary entry = new CommentSummary();
        if (map != null) {
            LikeMapper.populate(map, entry);
        }
        return entry;
    }

    public void setLiked(boolean value, Map<String, Object> params, ApiCallback2 callback) {
        api.setLiked(value, params, callback);
    }

    public <T extends BaseEntry> void checkLikes(List<T> items, String objectType, ListCallback callback) {
        api.checkLikes(items, objectType, callback);
    }

}
