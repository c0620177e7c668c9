/*
 * Holds an artist biography record, reported under collection name bios and object type Bio.
 */
package app.ui.nowplaying;

public class BioEntry extends BaseEntry {
   public String agencyName;
   public String alias;
   public String avatarUrl;
   public String biography;
   public String birthName;
   public String birthday;
   public String coverUrl;
   public String genreName;
   public String name;
   public String nationalName;
   /**
    * Kept as the raw integer read from the sex key by BioMapper.
    */
   public int sex;
   public String website;
   public String yearActive;
   public String zmeAccountId;

   @Override
   public String getCollectionName() {
      return "bios";
   }

   @Override
   public String getObjectType() {
      return "Bio";
   }
}
