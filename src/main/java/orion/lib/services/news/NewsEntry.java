/*
 * A Parcelable news model adding a title, text, icon, link, cover, published flag and source date
 * to BaseEntry. The Parcel constructor and writeToParcel share one field order: ten strings, five
 * ints, the published flag, then three date longs. CREATOR routes framework unparceling through
 * the constructor.
 */
package orion.lib.services.news;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.Date;

public class NewsEntry extends BaseEntry implements Parcelable {

    public String title;
    public String text;
    public String icon;
    public String link;
    public String cover;
    public boolean published;
    /**
     * Written and read last in the parcel, after the created and updated dates.
     */
    public Date sourceDate;

    public NewsEntry() {
    }

    @Override
    public String getObjectType() { return "News"; }

    @Override
    public String getCollectionName() { return "news"; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel keeps no field
     * names; reordering one side alone misassigns every later field.
     */
    public NewsEntry(Parcel entry) {
        this.id = entry.readString();
        this.name = entry.readString();
        this.title = entry.readString();
        this.text = entry.readString();
        this.icon = entry.readString();
        this.link = entry.readString();
        this.cover = entry.readString();
        this.sourceName = entry.readString();
        this.sourceId = entry.readString();
        this.sourceUrl = entry.readString();
        this.priority = entry.readInt();
        this.width = entry.readInt();
        this.height = entry.readInt();
        this.rating = entry.readInt();
        // The two flags follow the four ints, and each decodes as true only for 1.
        this.isVisible = (entry.readInt() == 1);
        this.published = (entry.readInt() == 1);

        // A -1 written for a null date fails the greater-than-zero test, so the field stays null;
        // a stored 0 would also come back as null.
        long createdDate = entry.readLong();
        if (createdDate > 0) this.createdDate = new Date(createdDate);

        long updatedDate = entry.readLong();
        if (updatedDate > 0) this.updatedDate = new Date(updatedDate);

        long sourceDate = entry.readLong();
        if (sourceDate > 0) this.sourceDate = new Date(sourceDate);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null strings are written as "", so an unparceled copy has empty strings where the source
        // held null.
        out.writeString(this.id != null? this.id : "");
        out.writeString(this.name != null? this.name : "");
        out.writeString(this.title != null? this.title : "");
        out.writeString(this.text != null? this.text : "");
        out.writeString(this.icon != null? this.icon : "");
        out.writeString(this.link != null? this.link : "");
        out.writeString(this.cover != null? this.cover : "");
        out.writeString(this.sourceName != null? this.sourceName : "");
        out.writeString(this.sourceId != null? this.sourceId : "");
        out.writeString(this.sourceUrl != null? this.sourceUrl : "");
        out.writeInt(this.priority);
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.rating);
        out.writeInt(this.isVisible? 1 : 0);
        out.writeInt(this.published? 1 : 0);
        // Every date is written as epoch milliseconds, or -1 when it is null.
        out.writeLong(this.createdDate != null? this.createdDate.getTime() : -1);
        out.writeLong(this.updatedDate != null? this.updatedDate.getTime() : -1);
        out.writeLong(this.sourceDate != null? this.sourceDate.getTime() : -1);
    }

    /**
     * A raw Parcelable.Creator delegating to typed helpers that build a NewsEntry or an array of
     * them.
     */
    public static final Parcelable.Creator<NewsEntry> CREATOR = new Parcelable.Creator() {
        public NewsEntry parseEntry(Parcel in) {
            return new NewsEntry(in);
        }

        public NewsEntry[] newEntryArray(int size) {
            return new NewsEntry[size];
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
