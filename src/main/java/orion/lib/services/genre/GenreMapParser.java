/*
 * Copies one response map into a GenreEntry: base fields through BaseMapper, then the
 * genre-specific strings, the featured flag, and the nested clips as MusicVideoEntry objects.
 */
package orion.lib.services.genre;

import android.text.TextUtils;

import app.ui.nowplaying.BaseMapper;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.MapUtils;
import app.ui.nowplaying.MusicVideoMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class GenreMapParser {

    public static void fillFromMap(Map map, GenreEntry target) {
        BaseMapper.mapBaseEntry(map, target);

        //custom properties
        target.name = MapUtils.getString(map, "name");
        target.esId = MapUtils.getString(map, "esId");
        target.translationCode = MapUtils.getString(map, "translationCode");
        target.storeId = MapUtils.getString(map, "storeId");
        target.storeCode = MapUtils.getString(map, "storeCode");
        target.objectType = MapUtils.getString(map, "objectType");
        target.defaultText = MapUtils.getString(map, "defaultText");
        //banner sections and sections without an id are featured
		if(!TextUtils.isEmpty(target.defaultText)) {
			target.featured = "banner".equalsIgnoreCase(target.defaultText) || target.id == null;
		}

        List<Map> genreObjs = MapUtils.getList(map, "genreObjs");
		if(!ListUtils.isEmpty(genreObjs)) {
            ArrayList<MusicVideoEntry> results = new ArrayList<>();
			for(Map clip : genreObjs) {
				// Each clip map holds a string genreId and an "obj" map; the genreId is stored in
				// the video's posterUrl field.
				String id = (String)clip.get("genreId");
				Map data = (Map)clip.get("obj");
                MusicVideoEntry temp = new MusicVideoEntry();
                MusicVideoMapper.populate(data, temp);
                temp.posterUrl = id;
				results.add(temp);
			}
			// A missing or empty list leaves musicVideos untouched, so a new entry keeps null and
			// loadGenres drops it.
			target.musicVideos = results;
		}
    }

}
