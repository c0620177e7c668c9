/*
 * Builds requests against ArtistAgendaArtistEventsService whose fromMap turns each raw server map
 * into an ArtistEventEntry, filled through ArtistEventMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.event.model.ArtistEventEntry;

public class ArtistAgendaServiceFactory extends BaseFactory {
   public ArtistAgendaServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new EndpointRequest<ArtistAgendaArtistEventsService>(super.context, ArtistAgendaArtistEventsService.class) {
         @Override
         public BaseEntry fromMap(Map map) {
            return this.parseArtistEvent(map);
         }

         public ArtistEventEntry parseArtistEvent(Map map) {
            ArtistEventEntry event = new ArtistEventEntry();
            // A null map still yields an empty entry, so fromMap never hands back null.
            if(map != null) {
               ArtistEventMapper.fillArtistEvent(map, event);
            }

            return event;
         }
      };
   }
}
