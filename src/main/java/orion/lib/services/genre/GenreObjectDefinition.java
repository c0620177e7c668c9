/*
 * Declares the "genreobjects" endpoint with only the base routes and ApiResponse as its response
 * type.
 */
package orion.lib.services.genre;

import app.ui.nowplaying.ApiResponse;
import app.ui.nowplaying.BaseApi;

public class GenreObjectDefinition extends BaseApi<ApiResponse> {

    public GenreObjectDefinition() {
        super("genreobjects", "genreobjects", ApiResponse.class);
    }
}
