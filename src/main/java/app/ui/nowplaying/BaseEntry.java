/*
 * Plain data base class of public fields; its two methods derive the backend type name and
 * collection name from the runtime subclass's name, so subclasses need no overrides.
 */
package app.ui.nowplaying;

import java.util.Date;

/**
 * Fields that every backend record has, filled by BaseMapper, the fields that several kinds of
 * entry share, and the record's type names.
 */
public class BaseEntry {

    public String id;
    public String objectId;
    public String entryId;
    public String userId;
    public boolean liked;
    public int likeCount;
    public int commentCount;
    public int viewsCount;
    public Date createdDate;
    public Date updatedDate;

    public String name;
    public String title;
    public String description;
    public String type;
    public String imageUrl;
    public String thumbnailUrl;
    public int duration;
    public String sourceName;
    public String sourceId;
    public String sourceUrl;
    public int width;
    public int height;
    public int rating;
    public int priority;
    public boolean isVisible;

    // Section entries: where and how a section of items shows.
    public int position;
    public int sortOrder;
    public int maxItems;
    public int pageSize;
    public boolean enabled;
    public Date startDate;
    public Date endDate;

    /**
     * The type name that the backend stores with likes, views and comments: the class name
     * without its "Entry" suffix, e.g. "Song" for SongEntry.
     */
    public String getObjectType() {
        // Only a trailing "Entry" is removed, so a class name that does not end in Entry is kept
        // whole.
        return getClass().getSimpleName().replaceFirst("Entry$", "");
    }

    /**
     * The REST collection of this type: its type name with a lower-case first letter and an "s".
     */
    public String getCollectionName() {
        String type = getObjectType();
        // Example: "AlbumEntry" gives "Album" and then "albums"; the type name must be non-empty,
        // or charAt(0) throws.
        return Character.toLowerCase(type.charAt(0)) + type.substring(1) + "s";
    }
}
