/*
 * Event model that adds location and a joinable flag to BaseEntry. It is parcelled as five
 * strings, one int for the flag and the start time as milliseconds. The Parcel constructor reads
 * that sequence back, and CREATOR rebuilds entries and arrays.
 */
package orion.lib.services.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.Date;

/**
 * An artist's event: its title, place and start. Sent between components through a Parcel.
 */
public class EventEntry extends BaseEntry implements Parcelable {

    public String location;
    public boolean joinable;

    /**
     * For code that sets the fields directly.
     */
    public EventEntry() {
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
        dest.writeString(thumbnailUrl != null ? thumbnailUrl : "");
        dest.writeString(location != null ? location : "");
        // Booleans travel as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(joinable ? 1 : 0);
        // A null date is written as -1 and read back as null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
    }

    public EventEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        location = in.readString();
        joinable = in.readInt() == 1;
        long startDateTime = in.readLong();
        // Only a positive value becomes a Date. The -1 written for a null date stays null, and so
        // do 0 and any earlier time, e.g. -5000.
        if (startDateTime > 0) startDate = new Date(startDateTime);
    }

    public static final Creator<EventEntry> CREATOR = new Creator<EventEntry>() {
        public EventEntry createFromParcel(Parcel in) {
            return new EventEntry(in);
        }

        public EventEntry[] newArray(int size) {
            return new EventEntry[size];
        }
    };
}
