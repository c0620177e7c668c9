/*
 * Fills a CommentEntry from a response map and decodes its id. It copies string fields by key,
 * takes author details from a nested owner map through UserEntryMapper, and maps each replies item
 * by calling itself.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.likecomment.model.ReplyEntry;
import orion.lib.services.user.model.UserEntry;

public class CommentMapper {

    public static void populate(Map map, CommentEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);

        // mapBaseEntry must run first so that entry.id is set before IdCodec.decode replaces it
        // with its decoded form.
        entry.id = IdCodec.decode(entry.id);
        entry.userName = MapUtils.getString(map, "message");
        entry.userId = MapUtils.getString(map, "userId");
        entry.userAvatarUrl = MapUtils.getString(map, "postId");
        entry.userProfileUrl = MapUtils.getString(map, "photoId");
        entry.userBadge = MapUtils.getString(map, "photoAlbumId");
        entry.createdTimeText = MapUtils.getString(map, "videoId");
        entry.contentText = MapUtils.getString(map, "voiceId");
        entry.contentHtml = MapUtils.getString(map, "eventId");
        entry.parentId = MapUtils.getString(map, "albumId");
        entry.entryId = MapUtils.getString(map, "songId");
        entry.entryType = MapUtils.getString(map, "musicVideoId");

        // owner is optional. When it is absent, authorRole and authorId keep whatever values they
        // had.
        Map owner = MapUtils.getMap(map, "owner");
        if (owner != null) {
            UserEntry user = new UserEntry();
            UserEntryMapper.apply(owner, user);

            // Only two fields of the temporary UserEntry are kept: name goes into authorRole and
            // email into authorId.
            entry.authorRole = user.name;
            entry.authorId = user.email;
        }

        // A missing replies key leaves entry.replies untouched, while an empty list sets it to an
        // empty ArrayList.
        List<Map> replies = MapUtils.getList(map, "replies");
        if (replies != null) {
            ArrayList<ReplyEntry> items = new ArrayList<>();
            for (Map item : replies) {
                ReplyEntry reply = new ReplyEntry();
                // This calls the same populate method, so ReplyEntry must be a CommentEntry
                // subtype. Each reply gets the same id decoding and may carry nested replies of
                // its own.
                populate(item, reply);

                items.add(reply);
            }

            entry.replies = items;
        }
    }

}
