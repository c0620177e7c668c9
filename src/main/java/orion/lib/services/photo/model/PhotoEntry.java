/*
 * Photo model that adds a caption and album id to BaseEntry. It is parcelled as six strings and
 * then five ints: size, like and comment counts, and the liked flag. The Parcel constructor reads
 * that sequence back, and CREATOR rebuilds entries and arrays.
 */
package orion.lib.services.photo.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

/**
 * A photo of a photo album, with its size in pixels and its like and comment counts. Sent between
 * components through a Parcel.
 */
public class PhotoEntry extends BaseEntry implements Parcelable {

    public String caption;
    public String albumId;

    /**
     * For code that fills the fields in place.
     */
    public PhotoEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly; a change in one needs the same change
     * in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as "", so they read back as empty strings, not null.
        dest.writeString(id != null ? id : "");
        dest.writeString(objectId != null ? objectId : "");
        dest.writeString(title != null ? title : "");
        // imageUrl is written rather than thumbnailUrl; base fields not written here come back
        // with their default values after a round trip.
        dest.writeString(imageUrl != null ? imageUrl : "");
        dest.writeString(caption != null ? caption : "");
        dest.writeString(albumId != null ? albumId : "");
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        // Booleans travel as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(liked ? 1 : 0);
    }

    public PhotoEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        caption = in.readString();
        albumId = in.readString();
        width = in.readInt();
        height = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
        // Example: liked true with likeCount 3 writes 3 and then 1, and reads back as likeCount 3
        // and liked true; the flag and the count are independent.
        liked = in.readInt() == 1;
    }

    public static final Creator<PhotoEntry> CREATOR = new Creator<PhotoEntry>() {
        public PhotoEntry createFromParcel(Parcel in) {
            return new PhotoEntry(in);
        }

        public PhotoEntry[] newArray(int size) {
            return new PhotoEntry[size];
        }
    };
}
