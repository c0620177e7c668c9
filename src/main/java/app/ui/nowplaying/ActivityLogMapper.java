/*
 * Fills an ActivityLog from a decoded response map. Base fields are copied first, then the plain
 * string fields, then the nested owner map is turned into a UserEntry. Last, the nested "obj" map
 * is parsed into a typed entry chosen by objectType, compared without regard to case, and one
 * string from that entry is copied into objectImageUrl. The Post branch reads entry.owner, so the
 * owner must be mapped before the object block runs.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumMapper;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistMapper;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

public class ActivityLogMapper {
    public static void mapActivityLog(Map data, ActivityLog entry) {
        BaseMapper.mapBaseEntry(data, entry);

        // Kept in a local because it also picks the object mapper below; a null value skips the
        // whole object block.
        String objectType = MapUtils.getString(data, "objectType");
        entry.objectType = objectType;
        entry.objectTitle = MapUtils.getString(data, "objectTitle");
        entry.objectId = MapUtils.getString(data, "objectId");
        entry.activityLabel = MapUtils.getString(data, "activityLabel");
        entry.activityId = MapUtils.getString(data, "activityId");

        // owner
        Map owner = MapUtils.getMap(data, "owner");
        // Without an owner map the owner field stays null, which the Post branch checks before its
        // last fallback.
        if (owner!=null) {
            UserEntry ownerUserEntry = new UserEntry();
            UserEntryMapper.apply(owner, ownerUserEntry);
            entry.owner = ownerUserEntry;
        }

        // objectEntry (object data)
        Map objectMap = MapUtils.getMap(data, "obj");
        // Both the object map and its type are needed; if either is null, objectEntry and
        // objectImageUrl are left untouched.
        if (objectMap!=null && objectType!=null) {
            // Stays null when objectType matches none of the seven names below, so objectEntry is
            // then set to null.
            BaseEntry model = null;
            if (objectType.equalsIgnoreCase("Song")) {
                SongEntry songEntry = new SongEntry();
                model = songEntry;
                SongMapper.fill(objectMap, songEntry);
                entry.objectImageUrl = songEntry.thumbnailUrl;
            } else if (objectType.equalsIgnoreCase("MusicVideo")) {
                MusicVideoEntry videoEntry = new MusicVideoEntry();
                model = videoEntry;
                MusicVideoMapper.populate(objectMap, videoEntry);
                entry.objectImageUrl = videoEntry.subtitle;
            } else if (objectType.equalsIgnoreCase("Album")) {
                AlbumEntry albumEntry = new AlbumEntry();
                model = albumEntry;
                AlbumMapper.fill(objectMap, albumEntry);
                entry.objectImageUrl = albumEntry.thumbnailUrl;
            } else if (objectType.equalsIgnoreCase("Photo")) {
                PhotoEntry photoEntry = new PhotoEntry();
                model = photoEntry;
                PhotoMapper.mapPhoto(objectMap, photoEntry);
                entry.objectImageUrl = photoEntry.imageUrl;
            } else if (objectType.equalsIgnoreCase("Comment")) {
                CommentEntry commentEntry = new CommentEntry();
                model = commentEntry;
                CommentMapper.populate(objectMap, commentEntry);
                entry.objectImageUrl = commentEntry.authorId;
            } else if (objectType.equalsIgnoreCase("Post")) {
                PostEntry postEntry = new PostEntry();
                model = postEntry;
                PostMapper.mapPost(objectMap, postEntry);
                entry.objectImageUrl = postEntry.imageUrl;
                // The Post value falls back in order: the post's own imageUrl, then its media's
                // imageUrl, then the owner's email field; each step runs only while the value is
                // still null.
                if (entry.objectImageUrl==null) {
                    if (postEntry.media!=null) {
                        entry.objectImageUrl = postEntry.media.imageUrl;
                    }
                }
                if (entry.objectImageUrl==null) {
                    if (entry.owner!=null) {
                        entry.objectImageUrl = entry.owner.email;
                    }
                }
            } else if (objectType.equalsIgnoreCase("Artist")) {
                ArtistEntry artistEntry = new ArtistEntry();
                model = artistEntry;
                ArtistMapper.fill(objectMap, artistEntry);
                // Copies the thumbnail only when objectImageUrl holds nothing yet; on an entry
                // mapped before, any earlier value is kept.
                if (entry.objectImageUrl==null) {
                    entry.objectImageUrl = artistEntry.thumbnailUrl;
                }
            }
            // Assigned even when no branch matched, which replaces any earlier objectEntry with
            // null.
            entry.objectEntry = model;
        }
    }
}
