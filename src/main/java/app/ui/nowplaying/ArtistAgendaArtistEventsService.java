/*
 * Names the artistAgendaArtistEvents endpoint to the base API, with its responses typed as
 * ApiResponse.
 */
package app.ui.nowplaying;

public class ArtistAgendaArtistEventsService extends BaseApi<ApiResponse> {
   public ArtistAgendaArtistEventsService() {
      super("artistAgendaArtistEvents", "artistAgendaArtistEvents", ApiResponse.class);
   }
}
