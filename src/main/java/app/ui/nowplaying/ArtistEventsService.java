/*
 * Names the artistEvents endpoint to the base API, typed with ApiResponse.
 */
package app.ui.nowplaying;

public class ArtistEventsService extends BaseApi<ApiResponse> {
   public ArtistEventsService() {
      super("artistEvents", "artistEvents", ApiResponse.class);
   }
}
