/*
 * Binds API calls to the reports collection, giving that name for both constructor arguments.
 */
package app.ui.nowplaying;

public class ReportsEndpoint extends BaseApi<ApiResponse> {
    public ReportsEndpoint() {
        super(ReportEntry.COLLECTION_NAME, ReportEntry.COLLECTION_NAME, ApiResponse.class);
    }
}
