/*
 * Builds requests against ArtistEventsService whose fromMap turns each raw server map into an
 * EventEntry filled by EventMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.event.model.EventEntry;

public class ArtistEventsServiceFactory extends BaseFactory {
   public ArtistEventsServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new EndpointRequest<ArtistEventsService>(super.context, ArtistEventsService.class) {
         @Override
         public BaseEntry fromMap(Map map) {
            return this.parseEvent(map);
         }

         public EventEntry parseEvent(Map map) {
            EventEntry event = new EventEntry();
            // A null map gives an empty EventEntry instead of null, so fromMap always returns an
            // object.
            if(map != null) {
               EventMapper.fillEvent(map, event);
            }

            return event;
         }
      };
   }
}
