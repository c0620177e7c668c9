/*
 * Runs global searches across several entry types and turns the grouped JSON answer into one flat
 * list of typed entries. search is searchFiltered with the s flag off; searchFiltered builds the
 * query map, sends it through GlobalService.searchGlobal, and converts the response when the
 * client calls back. Each top-level key of the response names an entry type, and the maps in its
 * array are built with that type's mapper.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumMapper;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistMapper;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsEntryParser;
import orion.lib.services.song.model.SongEntry;

public class GlobalSearchApi extends EndpointRequest<GlobalService> {
   public GlobalSearchApi(ApiContext context) {
      super(context, GlobalService.class);
   }

   @Override
   public BaseEntry fromMap(Map map) {
      // Search results are mapped per type inside searchFiltered; fromMap only returns a blank
      // BaseEntry.
      return new BaseEntry();
   }

   /**
    * Same query as searchFiltered with sFlag false, passing rootObjectIds and the callback through
    * unchanged.
    */
   public void search(String types, String query, int skip, int limit, String rootObjectIds, ListCallback callback) {
      this.searchFiltered(types, query, skip, limit, rootObjectIds, false, callback);
   }

   /**
    * limit, skip, q and types are always sent; s is added with value 1 only when sFlag is true,
    * and rootObjectIds only when non-empty, so null and an empty string both leave that key out.
    */
   public void searchFiltered(final String types, final String query, final int skip, final int limit, String rootObjectIds, boolean sFlag, final ListCallback callback) {
      HashMap<String,Object> params = new HashMap();
      params.put("limit", limit);
      params.put("skip", skip);
      params.put("q", query);
      params.put("types", types);
      if(sFlag) {
         params.put("s", "1");
      }

      if(!TextUtils.isEmpty(rootObjectIds)) {
         params.put("rootObjectIds", rootObjectIds);
      }
      api.searchGlobal(params, new ApiClient.JsonCallback() {
         @Override
         public void onError(Throwable cause) {
            // Without a callback the error is dropped.
            if(callback != null) {
               callback.onError(cause);
            }

         }

         @Override
         public void onResult(JSONObject response) {
            // With no callback the response is not parsed at all.
            if(callback != null) {
               ArrayList data = new ArrayList();
               // A null response still ends in onSuccess, with an empty list.
               if(response != null) {
                  try {
                     // For example, a response holding an Album array of two maps, a Song array of
                     // one map and a non-array total value gives three entries: two AlbumEntry
                     // objects, then one SongEntry; total is skipped.
                     Iterator keys = response.keys();

                     // Each key names the entry type of the items in its array.
                     while(keys.hasNext()) {
                        String key = (String)keys.next();
                        Object json = response.get(key);
                        // Keys whose values are not arrays add nothing to the result.
                        if(json instanceof JSONArray) {
                           Iterator items = JsonUtils.toList((JSONArray)json).iterator();

                           while(items.hasNext()) {
                              Object entry = items.next();
                              // Only map items are converted; other values in an array are
                              // dropped, and keys that match none of the listed types add nothing.
                              if(entry instanceof Map) {
                                 AlbumEntry album;
                                 MusicVideoEntry video;
                                 // Key matching ignores case, so album and ALBUM both build
                                 // AlbumEntry objects; the order of data follows the order of
                                 // response keys, then the order within each array.
                                 if(key.equalsIgnoreCase("Album")) {
                                    album = new AlbumEntry();
                                    AlbumMapper.fill((Map)entry, album);
                                    data.add(album);
                                 } else if(key.equalsIgnoreCase("Song")) {
                                    SongEntry song = new SongEntry();
                                    SongMapper.fill((Map)entry, song);
                                    data.add(song);
                                 } else if(key.equalsIgnoreCase("MusicVideo")) {
                                    video = new MusicVideoEntry();
                                    MusicVideoMapper.populate((Map)entry, video);
                                    data.add(video);
                                 } else if(key.equalsIgnoreCase("Artist")) {
                                    ArtistEntry artist = new ArtistEntry();
                                    ArtistMapper.fill((Map)entry, artist);
                                    data.add(artist);
                                 } else if(key.equalsIgnoreCase("Group")) {
                                    GroupEntry group = new GroupEntry();
                                    GroupMapper.fillGroup((Map)entry, group);
                                    data.add(group);
                                 } else if(key.equalsIgnoreCase("Album")) {
                                    album = new AlbumEntry();
                                    AlbumMapper.fill((Map)entry, album);
                                    data.add(album);
                                 } else if(key.equalsIgnoreCase("News")) {
                                    NewsEntry news = new NewsEntry();
                                    NewsEntryParser.fillFromMap((Map)entry, news);
                                    data.add(news);
                                 }
                              }
                           }
                        }
                     }
                  } catch (Exception ex) {
                     // A parse failure is only logged, and the entries built so far are still
                     // delivered through onSuccess. onError runs only when the client reports an
                     // error.
                     Logger.debug("Exception:" + ex);
                  }
               }
               // The list can mix entry classes, so the callback must check each item's type
               // before using it.
               callback.onSuccess((List)data);
            }
         }
      });
   }
}
