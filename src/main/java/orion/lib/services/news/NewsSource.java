/*
 * Configures BaseApi with "news" for both string arguments and ApiResponse as the response class.
 */
package orion.lib.services.news;

import app.ui.nowplaying.ApiResponse;
import app.ui.nowplaying.BaseApi;

public class NewsSource extends BaseApi<ApiResponse> {

    public NewsSource() {
        super("news", "news", ApiResponse.class);
    }
}
