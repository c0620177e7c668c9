/*
 * Artist model that adds album and song counts and an all-artists flag to BaseEntry. writeToParcel
 * writes four strings, four ints (the counts and two flags) and the artists list. The Parcel
 * constructor reads that sequence back in the same order, and CREATOR rebuilds entries.
 */
package orion.lib.services.artist;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.List;

/**
 * An artist from the backend, a chart feed or the device's media store, with the counts of their
 * albums and songs. Sent between components through a Parcel.
 */
public class ArtistEntry extends BaseEntry implements Parcelable {

    public int albumCount;
    public int songCount;
    /**
     * Marks the row that stands for all artists together; artists then holds them.
     */
    public boolean isAllArtists;
    /**
     * Raw list, so its elements must be types Parcel.writeList can write, such as ArtistEntry; any
     * other element makes writeToParcel throw.
     */
    public List artists;

    /**
     * Used by ArtistMapper's caller, which fills the fields afterwards.
     */
    public ArtistEntry() {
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
        // Artists keep their label in name; the base title field is not parcelled here.
        dest.writeString(name != null ? name : "");
        dest.writeString(thumbnailUrl != null ? thumbnailUrl : "");
        dest.writeInt(albumCount);
        dest.writeInt(songCount);
        // Booleans travel as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(liked ? 1 : 0);
        dest.writeInt(isAllArtists ? 1 : 0);
        // Unlike the strings, a null list is not replaced: writeList marks it as null and
        // readArrayList returns null.
        dest.writeList(artists);
    }

    public ArtistEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        name = in.readString();
        thumbnailUrl = in.readString();
        albumCount = in.readInt();
        songCount = in.readInt();
        liked = in.readInt() == 1;
        isAllArtists = in.readInt() == 1;
        // The class loader lets Parcel find ArtistEntry and other app classes when it rebuilds the
        // list's elements.
        artists = in.readArrayList(ArtistEntry.class.getClassLoader());
    }

    public static final Creator<ArtistEntry> CREATOR = new Creator<ArtistEntry>() {
        public ArtistEntry createFromParcel(Parcel in) {
            return new ArtistEntry(in);
        }

        public ArtistEntry[] newArray(int size) {
            return new ArtistEntry[size];
        }
    };
}
