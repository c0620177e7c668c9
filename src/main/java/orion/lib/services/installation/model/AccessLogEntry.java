/*
 * Keeps three update flags on top of BaseEntry and moves them through an Android Parcel, storing
 * each boolean as an int, 1 or 0. writeToParcel hands off to writeFieldsToParcel. The Parcel
 * constructor, which CREATOR uses, hands off to readFromParcel. Subclasses therefore extend both
 * hooks and must keep their field order matching.
 */
package orion.lib.services.installation.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

public class AccessLogEntry extends BaseEntry implements Parcelable {
    public boolean updateAvailable;
    public boolean updateRequired;
    public boolean downloadRequired;

    public AccessLogEntry() {
    }

    /**
     * Rebuilds the flags from a parcel that writeToParcel produced, so the parcel's read position
     * must be at the first flag.
     */
    public AccessLogEntry(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    /**
     * Must read in the same order writeFieldsToParcel writes: updateAvailable, updateRequired,
     * downloadRequired. Any int other than 1 reads as false. Subclasses overriding either hook
     * must keep both in step.
     */
    protected void readFromParcel(Parcel parcel) {
        updateAvailable = parcel.readInt() == 1 ? true : false;
        updateRequired = parcel.readInt() == 1 ? true : false;
        downloadRequired = parcel.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFieldsToParcel(dest, flags);
    }

    /**
     * Writes true as 1 and false as 0, so the flags true, false, true become the ints 1, 0, 1.
     */
    protected void writeFieldsToParcel(Parcel dest, int flags) {
        dest.writeInt(updateAvailable ? 1 : 0);
        dest.writeInt(updateRequired ? 1 : 0);
        dest.writeInt(downloadRequired ? 1 : 0);
    }

    public static final Parcelable.Creator<AccessLogEntry> CREATOR = new Parcelable.Creator<AccessLogEntry>() {
        @Override
        public AccessLogEntry createFromParcel(Parcel parcel) {
            return new AccessLogEntry(parcel);
        }

        @Override
        public AccessLogEntry[] newArray(int size) {
            return new AccessLogEntry[size];
        }
    };
}
