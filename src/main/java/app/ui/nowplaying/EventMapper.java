package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.event.model.EventEntry;

public class EventMapper {
   /**
    * Server key "isJoinable" feeds joinable, and "start" is read as a date into startDate.
    */
   public static void fillEvent(Map map, EventEntry event) {
      BaseMapper.mapBaseEntry(map, event);
      event.thumbnailUrl = MapUtils.getString(map, "f_cover");
      event.location = MapUtils.getString(map, "location");
      event.title = MapUtils.getString(map, "title");
      event.joinable = MapUtils.getBoolean(map, "isJoinable");
      event.startDate = MapUtils.getDate(map, "start");
   }
}
