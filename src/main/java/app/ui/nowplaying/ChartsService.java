/*
 * Names the charts endpoint to the base API, typed with ApiResponse.
 */
package app.ui.nowplaying;

public class ChartsService extends BaseApi<ApiResponse> {
   public ChartsService() {
      super("charts", "charts", ApiResponse.class);
   }
}
