/*
 * A Parcelable comment model that extends BaseEntry with author, content and link fields and a
 * list of ReplyEntry replies. writeToParcel and the Parcel constructor form one binary layout:
 * nineteen strings, then five ints, then two date longs, then the replies list. CREATOR sends
 * framework unparceling through that constructor. A round trip does not keep nulls as they were: a
 * null string comes back as an empty string, and an absent date comes back as null.
 */
package orion.lib.services.likecomment.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.ArrayList;
import java.util.Date;

public class CommentEntry extends BaseEntry implements Parcelable {

    public String userName;
    public String userAvatarUrl;
    public String userProfileUrl;
    public String userBadge;
    public String createdTimeText;
    public String contentText;
    public String contentHtml;
    public String parentId;
    public String entryId;
    public String entryType;
    public String authorId;
    public String authorRole;
    public String shareUrl;
    public String editUrl;
    public ArrayList<ReplyEntry> replies;

    public CommentEntry() {
    }

    @Override
    public String getObjectType() { return "Comment"; }

    @Override
    public String getCollectionName() { return "comments"; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so adding, removing or moving a field on one side without mirroring it on the other
     * shifts every later value into the wrong field.
     */
    public CommentEntry(Parcel entry) {
        this.id = entry.readString();
        this.userName = entry.readString();
        this.userAvatarUrl = entry.readString();
        this.userProfileUrl = entry.readString();
        this.userBadge = entry.readString();
        this.createdTimeText = entry.readString();
        this.contentText = entry.readString();
        this.contentHtml = entry.readString();
        this.parentId = entry.readString();
        this.entryId = entry.readString();
        this.entryType = entry.readString();
        this.authorId = entry.readString();
        this.authorRole = entry.readString();
        this.name = entry.readString();
        this.sourceName = entry.readString();
        this.sourceId = entry.readString();
        this.sourceUrl = entry.readString();
        this.shareUrl = entry.readString();
        this.editUrl = entry.readString();
        // Priority is written for comments, so it survives the round trip here; the music video
        // entry does not write it.
        this.priority = entry.readInt();
        this.width = entry.readInt();
        this.height = entry.readInt();
        this.rating = entry.readInt();
        this.isVisible = (entry.readInt() == 1);

        // writeToParcel stores -1 for a null date, and the greater-than-zero test turns that back
        // into null. For example, -1 leaves createdDate null. A stored value of exactly 0 (the
        // epoch) would also come back as null.
        long createdDate = entry.readLong();
        if (createdDate > 0) this.createdDate = new Date(createdDate);

        long updatedDate = entry.readLong();
        if (updatedDate > 0) this.updatedDate = new Date(updatedDate);

        // The list is created here, so replies is never null after unparceling; it is empty when
        // an empty list was written.
        ArrayList<ReplyEntry> replies = new ArrayList<ReplyEntry>();
        entry.readList(replies, ReplyEntry.class.getClassLoader());
        this.replies = replies;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null strings are written as "". An unparceled copy therefore holds empty strings where
        // the source held null, so code reading a copy should test for emptiness, not null.
        out.writeString(this.id != null? this.id : "");
        out.writeString(this.userName != null? this.userName : "");
        out.writeString(this.userAvatarUrl != null? this.userAvatarUrl : "");
        out.writeString(this.userProfileUrl != null? this.userProfileUrl : "");
        out.writeString(this.userBadge != null? this.userBadge : "");
        out.writeString(this.createdTimeText != null? this.createdTimeText : "");
        out.writeString(this.contentText != null? this.contentText : "");
        out.writeString(this.contentHtml != null? this.contentHtml : "");
        out.writeString(this.parentId != null? this.parentId : "");
        out.writeString(this.entryId != null? this.entryId : "");
        out.writeString(this.entryType != null? this.entryType : "");
        out.writeString(this.authorId != null? this.authorId : "");
        out.writeString(this.authorRole != null? this.authorRole : "");
        out.writeString(this.name != null? this.name : "");
        out.writeString(this.sourceName != null? this.sourceName : "");
        out.writeString(this.sourceId != null? this.sourceId : "");
        out.writeString(this.sourceUrl != null? this.sourceUrl : "");
        out.writeString(this.shareUrl != null? this.shareUrl : "");
        out.writeString(this.editUrl != null? this.editUrl : "");
        out.writeInt(this.priority);
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.rating);
        // Booleans travel as 1 or 0, and the constructor decodes them by comparing with 1.
        out.writeInt(this.isVisible? 1 : 0);
        out.writeLong(this.createdDate != null? this.createdDate.getTime() : -1);
        out.writeLong(this.updatedDate != null? this.updatedDate.getTime() : -1);

        // Writing has a side effect: a null replies list on this object is replaced by an empty
        // one, so the constructor always has a list to read.
        if (this.replies == null) {
            this.replies = new ArrayList<ReplyEntry>();
        }
        // Each ReplyEntry must be writable by Parcel.writeList; the constructor reads the list
        // back with ReplyEntry's class loader.
        out.writeList(this.replies);
    }

    /**
     * A raw Parcelable.Creator whose createFromParcel and newArray delegate to typed helpers that
     * build a CommentEntry or a CommentEntry array.
     */
    public static final Parcelable.Creator<CommentEntry> CREATOR = new Parcelable.Creator() {
        public CommentEntry parseEntry(Parcel in) {
            return new CommentEntry(in);
        }

        public CommentEntry[] newEntryArray(int size) {
            return new CommentEntry[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return parseEntry(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newEntryArray(size);
        }
    };

}
