/*
 * A group model with store and translation identifiers, counters and display flags, which can be
 * passed through Android Parcels and reports "Group" as its object type and "groups" as its
 * collection. The Parcel constructor reads fields in the same order writeToParcel writes them:
 * strings, then ints, then booleans as 0 or 1, then the two dates. Both methods must change
 * together whenever a field is added or moved.
 */
package orion.lib.services.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

import java.util.Date;

public class GroupEntry extends BaseEntry implements Parcelable {
	public String name;
	public String esId;
	public String translationCode;
	public String storeId;
	public String storeCode;
	public String subtitle;
	public String objectType;
	public String defaultText;
	public int count;
	public int rank;
	public boolean hidden;
	public boolean banner;
	public boolean featured;

    @Override
    public int describeContents() {
        return 0;
    }

    public GroupEntry() {}
	
	public GroupEntry(Parcel in) {
		id = in.readString();
		imageUrl = in.readString();
		name = in.readString();
		esId = in.readString();
		translationCode = in.readString();
		storeId = in.readString();
		storeCode = in.readString();
		description = in.readString();
		title = in.readString();
		objectType = in.readString();
		subtitle = in.readString();
		defaultText = in.readString();
		type = in.readString();
		
		count = in.readInt();
		rank = in.readInt();
		position = in.readInt();
		sortOrder = in.readInt();
		maxItems = in.readInt();
		pageSize = in.readInt();
		
		// Booleans travel as ints, and any value other than 1 reads back as false.
		enabled = in.readInt() == 1;
		featured = in.readInt() == 1;
		hidden = in.readInt() == 1;
		banner = in.readInt() == 1;
		
		// Only positive timestamps become dates, which matches the -1 the writer uses for a
		// missing date.
		long start = in.readLong();
		if (start > 0) {
			startDate = new Date(start);
		}
		long end = in.readLong();
		if (end > 0) {
			endDate = new Date(end);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as empty strings, so after a round trip a null field comes back
		// as "" rather than null.
		dest.writeString(id != null ? id : "");
		dest.writeString(imageUrl != null ? imageUrl : "");
		dest.writeString(name != null ? name : "");
		dest.writeString(esId != null ? esId : "");
		dest.writeString(translationCode != null ? translationCode : "");
		dest.writeString(storeId != null ? storeId : "");
		dest.writeString(storeCode != null ? storeCode : "");
		dest.writeString(description != null ? description : "");
        dest.writeString(title != null ? title : "");
        dest.writeString(objectType != null ? objectType : "");
        dest.writeString(subtitle != null ? subtitle : "");
        dest.writeString(defaultText != null ? defaultText : "");
        dest.writeString(type != null ? type : "");
		
		dest.writeInt(count);
        dest.writeInt(rank);
        dest.writeInt(position);
        dest.writeInt(sortOrder);
        dest.writeInt(maxItems);
        dest.writeInt(pageSize);
        
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(featured ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(banner? 1 : 0);
        
        // A missing date is written as -1, which the reader skips, so it comes back null; a date
        // at or before the epoch also comes back null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
		
	}

    public static final Parcelable.Creator<GroupEntry> CREATOR = new Parcelable.Creator<GroupEntry>() {
		  
        @Override
        public GroupEntry createFromParcel(Parcel in) {
            return new GroupEntry(in);
        }

        @Override
        public GroupEntry[] newArray(int size) {
            return new GroupEntry[size];
        }
    };

	/**
	 * Fixed type name for every group, whatever its fields hold.
	 */
	@Override
	public String getObjectType() {
		return "Group";
	}

	@Override
	public String getCollectionName() {
		return "groups";
	}
}
