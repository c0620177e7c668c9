/*
 * Declares the musicvideos endpoint with only the routes inherited from BaseApi.
 */
package app.ui.nowplaying;

public class MusicVideoApi extends BaseApi<ApiResponse> {

    public MusicVideoApi() {
        super("musicvideos", "musicvideos", ApiResponse.class);
    }

}
