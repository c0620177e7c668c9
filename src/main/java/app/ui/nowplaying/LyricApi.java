/*
 * Lyric lookup client: registerRoutes adds a GET search route to the base routes, and search sends
 * the query through that route and reads the single answer object's url into a LyricInfo.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

import orion.lib.services.song.model.LyricInfo;

/**
 * Finds the lyric of a song: GET /lyrics/search with the song's fields in the query, answered
 * with one object whose "url" is where the lyric is.
 */
public class LyricApi extends BaseApi<ApiResponse> {

    public LyricApi() {
        super("lyrics", "lyrics", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        // Starting from the base registry keeps the inherited routes; the search route is added
        // under the name getModelName() + ".search".
        ApiRegistry registry = super.registerRoutes();
        registry.register(new ApiRoute("/" + getPath() + "/search", "GET"), getModelName() + ".search");
        return registry;
    }

    public void search(HashMap<String, String> params, final ApiCallback2<LyricInfo> callback) {
        // The String params are copied into a HashMap<String, Object>, the map type that request
        // takes.
        request("search", new HashMap<String, Object>(params), new EntryRequest(this, new ApiCallback2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                LyricInfo info = new LyricInfo();
                // A null answer still counts as success and gives a LyricInfo whose url is null.
                if (response != null) {
                    info.url = MapUtils.getString(response.getData(), "url");
                }
                callback.onSuccess(info);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        }));
    }
}
