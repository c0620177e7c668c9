/*
 * Copies the common base fields from a server map into an ArtistEventEntry, then its artistEventId
 * key.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.event.model.ArtistEventEntry;

public class ArtistEventMapper {
   public static void fillArtistEvent(Map map, ArtistEventEntry event) {
      BaseMapper.mapBaseEntry(map, event);
      event.artistEventId = MapUtils.getString(map, "artistEventId");
   }
}
