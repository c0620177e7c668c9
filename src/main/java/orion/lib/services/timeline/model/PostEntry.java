/*
 * Models a timeline post: its text, links, feed placement, counts, flags, nested photos and linked
 * content, the reposted original and the posting user. It copies all of these to and from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and the platform rebuilds posts through CREATOR. Null strings are written as empty
 * strings and null dates as -1, so after a round trip those strings read back as "" and the dates
 * stay null.
 */
package orion.lib.services.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

public class PostEntry extends BaseEntry implements Parcelable{

    public String body;
    public String title;
    public String imageUrl;
    public String thumbUrl;
    public String linkUrl;
    public String sourceName;
    public String shareUrl;
    public String tag;
    public String author;
    /**
     * Flags are carried in the parcel as ints, 1 for true and 0 for false.
     */
    public boolean isPinned;
    public boolean isPublic;
    // The feed the post was published in, and its place there.
    public String feedId;
    public String feedType;
    public String feedName;
    public int rank;
    public int repostCount;
    public boolean isRepost;
    public PhotoEntry media; //main picture, used when the post has no image of its own
    public List<PhotoEntry> photos;
    public NewsEntry news;
    public SongEntry song;
    public MusicVideoEntry musicVideo;
    public AlbumEntry album;
    public EventEntry event;
    /**
     * Parceled recursively through PostEntry's own CREATOR, so a chain of reposts is nested to its
     * full depth.
     */
    public PostEntry repost; //original post which was reposted
    public UserEntry user; //user posted this post

    @Override
    public String getCollectionName() {
        return "posts";
    }

    @Override
    public String getObjectType() {
        return "Post";
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing "" for null means every string field comes back non-null after unparceling.
        dest.writeString(id != null ? id : "");
        dest.writeString(objectId != null ? objectId : "");
        dest.writeString(title != null ? title : "");
        dest.writeString(body != null ? body : "");
        dest.writeString(feedId != null ? feedId : "");
        dest.writeString(feedType != null ? feedType : "");
        dest.writeString(imageUrl != null ? imageUrl : "");
        dest.writeString(linkUrl != null ? linkUrl : "");
        dest.writeString(sourceName != null ? sourceName : "");//source
        dest.writeString(shareUrl != null ? shareUrl : "");
        dest.writeString(thumbUrl != null ? thumbUrl : "");
        dest.writeString(author != null ? author : "");
        dest.writeString(tag != null ? tag : "");
        dest.writeString(feedName != null ? feedName : "");
        // The ints start after the 14 strings; the constructor reads them at the same positions.
        dest.writeInt(rank);
        dest.writeInt(likeCount);
        dest.writeInt(repostCount);
        dest.writeInt(isPinned ? 1 : 0);
        dest.writeInt(isPublic ? 1 : 0);
        dest.writeInt(isRepost ? 1 : 0);
        // -1 marks a missing date; the reader restores only values above 0, so a date at or before
        // the epoch also comes back null.
        dest.writeLong(createdDate != null ? createdDate.getTime() : -1);
        dest.writeLong(updatedDate != null ? updatedDate.getTime() : -1);
        // Writing has a side effect: a null photo list on this object is replaced by an empty one,
        // so photos is non-null afterwards.
        if(null == photos){
            photos = new ArrayList<>();
        }
        dest.writeList(photos);
        // writeParcelable records each nested object's class and allows null, so the reader must
        // pass a class loader that can find that class.
        dest.writeParcelable(news, flags);
        dest.writeParcelable(song, flags);
        dest.writeParcelable(musicVideo, flags);
        dest.writeParcelable(album, flags);
        dest.writeParcelable(event, flags);
        dest.writeParcelable(repost, flags);
        dest.writeParcelable(user, flags);
    }

    public PostEntry() {
        super();
    }

    /**
     * Mirrors writeToParcel step for step; a field added to one method must go into the other at
     * the same position, or every later read is shifted.
     */
    public PostEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        title = in.readString();
        body = in.readString();
        feedId = in.readString();
        feedType = in.readString();
        imageUrl = in.readString();
        linkUrl = in.readString();
        sourceName = in.readString(); //source
        shareUrl = in.readString();
        thumbUrl = in.readString();
        author = in.readString();
        tag = in.readString();
        feedName = in.readString();
        rank = in.readInt();
        likeCount = in.readInt();
        repostCount = in.readInt();
        // Only an exact 1 counts as true.
        isPinned = (in.readInt() == 1 ? true:false);
        isPublic = (in.readInt() == 1 ? true:false);
        isRepost = (in.readInt() == 1 ? true:false);
        long d = in.readLong();
        if(d > 0){
            createdDate = new Date(d);
        }
        long u = in.readLong();
        if(u > 0){
            updatedDate = new Date(u);
        }

        // A fresh list is filled here, so photos is never null after unparceling, even when an
        // empty list was written.
        photos = new ArrayList<>();
        in.readList(photos, PhotoEntry.class.getClassLoader());
        news = in.readParcelable(NewsEntry.class.getClassLoader());
        song = in.readParcelable(SongEntry.class.getClassLoader());
        musicVideo = in.readParcelable(MusicVideoEntry.class.getClassLoader());
        album = in.readParcelable(AlbumEntry.class.getClassLoader());
        event = in.readParcelable(EventEntry.class.getClassLoader());
        // Recursion through the same constructor rebuilds the reposted original and anything
        // nested inside it.
        repost = in.readParcelable(PostEntry.class.getClassLoader());
        user = in.readParcelable(UserEntry.class.getClassLoader());
    }

    /**
     * Factory the platform uses to rebuild posts from a Parcel and to size arrays of them.
     */
    public static final Creator<PostEntry> CREATOR = new Creator<PostEntry>() {
        public PostEntry createFromParcel(Parcel in) {
            return new PostEntry(in);
        }

        public PostEntry[] newArray(int size) {
            return new PostEntry[size];
        }
    };
}
