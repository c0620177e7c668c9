package app.ui.nowplaying;

import java.util.Date;

/**
 * Fields that every backend record has, filled by BaseMapper, and the record's type names.
 */
public class BaseEntry {

    public String id;
    public String objectId;
    public boolean liked;
    public int likeCount;
    public int commentCount;
    public int viewsCount;
    public Date createdDate;
    public Date updatedDate;

    /**
     * The type name that the backend stores with likes, views and comments: the class name
     * without its "Entry" suffix, e.g. "Song" for SongEntry.
     */
    public String getObjectType() {
        return getClass().getSimpleName().replaceFirst("Entry$", "");
    }

    /**
     * The REST collection of this type: its type name with a lower-case first letter and an "s".
     */
    public String getCollectionName() {
        String type = getObjectType();
        return Character.toLowerCase(type.charAt(0)) + type.substring(1) + "s";
    }
}
