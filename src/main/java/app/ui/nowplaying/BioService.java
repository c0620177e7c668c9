/*
 * Names the bios endpoint to the base API, typed with ApiResponse.
 */
package app.ui.nowplaying;

public class BioService extends BaseApi<ApiResponse> {
   public BioService() {
      super("bios", "bios", ApiResponse.class);
   }
}
