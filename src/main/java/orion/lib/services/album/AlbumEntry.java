/*
 * Album model that adds artist, track count, an alternate thumbnail and media store keys to
 * BaseEntry, and flattens itself into a Parcel. writeToParcel writes eight strings and then one
 * int. The Parcel constructor reads that sequence back, and CREATOR is how Android rebuilds single
 * entries and arrays.
 */
package orion.lib.services.album;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

/**
 * An album from the backend, an iTunes chart or lookup, or the device's media store. Sent between
 * components through a Parcel.
 */
public class AlbumEntry extends BaseEntry implements Parcelable {

    public String artistName;
    public int trackCount;
    /**
     * Tried when thumbnailUrl is empty.
     */
    public String alternateThumbnailUrl;
    /**
     * The media store's album key and row id, for albums on the device.
     */
    public String albumId;
    public String mediaId;

    /**
     * Used by code that fills the fields in place, such as AlbumMapper.
     */
    public AlbumEntry() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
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
        dest.writeString(thumbnailUrl != null ? thumbnailUrl : "");
        dest.writeString(artistName != null ? artistName : "");
        dest.writeString(alternateThumbnailUrl != null ? alternateThumbnailUrl : "");
        dest.writeString(albumId != null ? albumId : "");
        dest.writeString(mediaId != null ? mediaId : "");
        dest.writeInt(trackCount);
    }

    /**
     * Reads in write order, so a null string comes back as empty. For example, albumId null and
     * trackCount 12 return as an empty albumId and 12.
     */
    public AlbumEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        artistName = in.readString();
        alternateThumbnailUrl = in.readString();
        albumId = in.readString();
        mediaId = in.readString();
        trackCount = in.readInt();
    }

    /**
     * Required by Parcelable: Android finds this static field by name to rebuild entries.
     */
    public static final Creator<AlbumEntry> CREATOR = new Creator<AlbumEntry>() {
        public AlbumEntry createFromParcel(Parcel in) {
            return new AlbumEntry(in);
        }

        // The new array holds only nulls, as the Creator contract expects.
        public AlbumEntry[] newArray(int size) {
            return new AlbumEntry[size];
        }
    };
}
