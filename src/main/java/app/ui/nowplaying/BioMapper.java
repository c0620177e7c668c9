/*
 * Fills a BioEntry from a server map: the shared base fields first, then each profile key copied
 * into its field.
 */
package app.ui.nowplaying;

import java.util.Map;

public class BioMapper {
   public static void fillBio(Map map, BioEntry bio) {
      BaseMapper.mapBaseEntry(map, bio);
      bio.agencyName = MapUtils.getString(map, "agencyName");
      bio.alias = MapUtils.getString(map, "alias");
      bio.name = MapUtils.getString(map, "name");
      // Some server keys differ from field names: f_avatar feeds avatarUrl, f_cover feeds
      // coverUrl, birthname feeds birthName, and zme_acc feeds zmeAccountId.
      bio.avatarUrl = MapUtils.getString(map, "f_avatar");
      bio.biography = MapUtils.getString(map, "biography");
      bio.birthday = MapUtils.getString(map, "birthday");
      bio.birthName = MapUtils.getString(map, "birthname");
      bio.coverUrl = MapUtils.getString(map, "f_cover");
      bio.genreName = MapUtils.getString(map, "genreName");
      bio.nationalName = MapUtils.getString(map, "nationalName");
      // sex is the only value read as an int; every other key is read as a string.
      bio.sex = MapUtils.getInt(map, "sex");
      bio.website = MapUtils.getString(map, "website");
      bio.yearActive = MapUtils.getString(map, "yearActive");
      bio.zmeAccountId = MapUtils.getString(map, "zme_acc");
   }
}
