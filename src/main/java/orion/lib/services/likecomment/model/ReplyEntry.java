/*
 * CommentEntry subtype that reuses its parent's Parcel format unchanged and adds only its own
 * CREATOR, so rebuilt objects come back as ReplyEntry, not CommentEntry.
 */
package orion.lib.services.likecomment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply to a comment, mapped like a comment. It travels inside its comment's Parcel, so it needs
 * a Creator of its own.
 */
public class ReplyEntry extends CommentEntry {

    public ReplyEntry() {
    }

    public ReplyEntry(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ReplyEntry> CREATOR = new Parcelable.Creator<ReplyEntry>() {
        public ReplyEntry createFromParcel(Parcel in) {
            return new ReplyEntry(in);
        }

        public ReplyEntry[] newArray(int size) {
            return new ReplyEntry[size];
        }
    };
}
