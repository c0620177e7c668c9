/*
 * Defines the "genres" API endpoint and turns its list responses into ordered genre sections.
 * registerRoutes adds eleven GET routes under the home path on top of the base registry.
 * loadGenres sends a list request, parses each response's data map with GenreMapParser, keeps only
 * sections that have music videos, and puts featured ones in front before handing the list to the
 * caller's callback.
 */
package orion.lib.services.genre;

import app.ui.nowplaying.ApiRegistry;
import app.ui.nowplaying.ApiResponse;
import app.ui.nowplaying.ApiRoute;
import app.ui.nowplaying.BaseApi;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.ListRequest;
import app.ui.nowplaying.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GenreDefinition extends BaseApi<ApiResponse> {

    public GenreDefinition() {
        super("genres", "genres", ApiResponse.class);
    }

    @Override
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = super.registerRoutes();
        // Each route key is the model name plus a dot and a section suffix, so the /home/mv path
        // is registered under a key ending in ".mv".
        String prefix = getModelName();

        registry.register(new ApiRoute("/" + getPath() + "/home/mv", "GET"), prefix + ".mv");
		registry.register(new ApiRoute("/" + getPath() + "/home/live", "GET"), prefix + ".live");
        registry.register(new ApiRoute("/" + getPath() + "/home/tv", "GET"), prefix + ".tv");
        registry.register(new ApiRoute("/" + getPath() + "/home/sport", "GET"), prefix + ".sport");
		registry.register(new ApiRoute("/" + getPath() + "/home/movie", "GET"), prefix + ".movie");
        registry.register(new ApiRoute("/" + getPath() + "/home/serie", "GET"), prefix + ".serie");
        registry.register(new ApiRoute("/" + getPath() + "/home/tvshow", "GET"), prefix + ".tvshow");
        registry.register(new ApiRoute("/" + getPath() + "/home/kid", "GET"), prefix + ".kid");
        registry.register(new ApiRoute("/" + getPath() + "/home/anime", "GET"), prefix + ".anime");
        registry.register(new ApiRoute("/" + getPath() + "/home/esport", "GET"), prefix + ".esport");
        registry.register(new ApiRoute("/" + getPath() + "/home/general", "GET"), prefix + ".general");
        return registry;
    }

    /**
     * The callback may be null, in which case success results and errors are both dropped.
     */
    public void loadGenres(String key, final ListCallback<GenreEntry> callback) {
        request(key, null, new ListRequest(this, new ListCallback<ApiResponse>() {
            @Override
            public void onSuccess(List<ApiResponse> result) {
				 List<GenreEntry> genres = new ArrayList<>();
				 for(ApiResponse item : result) {
                    GenreEntry entry = new GenreEntry();
                    GenreMapParser.fillFromMap(item.getData(), entry);
                    //skip sections without music videos
					if(!ListUtils.isEmpty(entry.musicVideos)) {
                        //banners need to be declared first
						if(entry.featured) {
							// Inserting each featured entry at index 0 reverses their arrival
							// order: featured A, then plain C, then featured B gives [B, A, C].
							genres.add(0, entry);
						} else {
							genres.add(entry);
						}
                    }
				}
				if (callback != null) {
					callback.onSuccess(genres);
				}
            }
            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    // The error is passed through unchanged with no parsing or wrapping.
                    callback.onError(throwable);
                }
			}
        }));
    }
	
}
