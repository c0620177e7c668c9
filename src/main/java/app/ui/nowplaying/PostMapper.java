/*
 * Converts a posts record map into a PostEntry. It fills the base fields and plain values first,
 * then each nested object only when its key holds a map or a list. Nested records go to the mapper
 * for their type. A repost recurses into mapPost, so a chain of reposts becomes a chain of
 * PostEntry objects. Fields whose keys are absent are left as they were on the entry.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumMapper;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsEntryParser;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

/**
 * Fills a PostEntry from a posts record, after the base fields. Each attached object is mapped by
 * its own mapper, the author from "owner" as in comments, and a reposted post by this method.
 */
public class PostMapper {

    public static void mapPost(Map map, PostEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.title = MapUtils.getString(map, "title");
        entry.body = MapUtils.getString(map, "body");
        entry.imageUrl = MapUtils.getString(map, "f_image");
        entry.thumbUrl = MapUtils.getString(map, "f_thumbnail");
        entry.linkUrl = MapUtils.getString(map, "link");
        entry.sourceName = MapUtils.getString(map, "source");
        entry.shareUrl = MapUtils.getString(map, "shareUrl");
        entry.tag = MapUtils.getString(map, "tag");
        entry.author = MapUtils.getString(map, "author");
        entry.isPinned = MapUtils.getBoolean(map, "pinned");
        entry.isPublic = MapUtils.getBoolean(map, "public");

        // A missing photos key leaves entry.photos untouched instead of setting it to an empty
        // list.
        List<Map> photos = MapUtils.getList(map, "photos");
        if (photos != null) {
            // A list that is present but empty still gives a non-null, empty photos list.
            entry.photos = new ArrayList<>();
            for (Map item : photos) {
                PhotoEntry photo = new PhotoEntry();
                // Each photo goes through PhotoMapper, so its objectId equals its id.
                PhotoMapper.mapPhoto(item, photo);
                entry.photos.add(photo);
            }
        }
        Map news = MapUtils.getMap(map, "news");
        if (news != null) {
            entry.news = new NewsEntry();
            NewsEntryParser.fillFromMap(news, entry.news);
        }
        Map song = MapUtils.getMap(map, "song");
        if (song != null) {
            entry.song = new SongEntry();
            SongMapper.fill(song, entry.song);
        }
        Map musicVideo = MapUtils.getMap(map, "musicVideo");
        if (musicVideo != null) {
            entry.musicVideo = new MusicVideoEntry();
            MusicVideoMapper.populate(musicVideo, entry.musicVideo);
        }
        Map album = MapUtils.getMap(map, "album");
        if (album != null) {
            entry.album = new AlbumEntry();
            AlbumMapper.fill(album, entry.album);
        }
        Map event = MapUtils.getMap(map, "event");
        if (event != null) {
            entry.event = new EventEntry();
            EventMapper.fillEvent(event, entry.event);
        }
        Map repost = MapUtils.getMap(map, "repost");
        if (repost != null) {
            // The recursion goes as deep as the repost maps are nested, and each level fills its
            // own nested objects the same way.
            entry.repost = new PostEntry();
            mapPost(repost, entry.repost);
        }
        // The author object goes to entry.user, separate from the plain author string read above.
        Map owner = MapUtils.getMap(map, "owner");
        if (owner != null) {
            entry.user = new UserEntry();
            UserEntryMapper.apply(owner, entry.user);
        }
    }
}
