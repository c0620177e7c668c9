/*
 * Fills a ChartItem from a server map and builds its nested chartObject from the obj sub-map,
 * choosing the entry class by objectType and the matching mapper.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumMapper;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

public class ChartItemMapper {
   public static void fillChartItem(Map map, ChartItem item) {
      BaseMapper.mapBaseEntry(map, item);
      String objectType = MapUtils.getString(map, "objectType");
      item.objectType = objectType;
      item.countryId = MapUtils.getString(map, "countryId");
      item.genreId = MapUtils.getString(map, "genreId");
      item.chartTypeId = MapUtils.getString(map, "chartTypeId");
      // chartObject stays null when obj is missing or objectType is none of Song, Album or
      // MusicVideo; matching ignores case, so song and SONG both build a SongEntry. For example,
      // objectType Album with an obj map gives an AlbumEntry filled by AlbumMapper.
      Map objectMap = MapUtils.getMap(map, "obj");
      SongEntry song;
      if(objectMap != null) {
         if("Song".equalsIgnoreCase(objectType)) {
            song = new SongEntry();
            SongMapper.fill(objectMap, song);
            item.chartObject = song;
         } else {
            AlbumEntry album;
            if("Album".equalsIgnoreCase(objectType)) {
               album = new AlbumEntry();
               AlbumMapper.fill(objectMap, album);
               item.chartObject = album;
            } else if("MusicVideo".equalsIgnoreCase(objectType)) {
               MusicVideoEntry video = new MusicVideoEntry();
               MusicVideoMapper.populate(objectMap, video);
               item.chartObject = video;
               return;
            }
         }
      }

   }
}
