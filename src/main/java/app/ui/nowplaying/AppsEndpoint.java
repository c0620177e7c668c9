/*
 * Binds API calls to the apps collection, giving that name for both constructor arguments.
 */
package app.ui.nowplaying;

public class AppsEndpoint extends BaseApi<ApiResponse> {
    public AppsEndpoint() {
        super(AppConfig.COLLECTION_NAME, AppConfig.COLLECTION_NAME, ApiResponse.class);
    }
}
