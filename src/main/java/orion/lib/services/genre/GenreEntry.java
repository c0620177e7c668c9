/*
 * A genre section model that extends the base entry with store and translation identifiers, a
 * featured flag and its music videos, and can be passed through Android Parcels. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so any added or
 * reordered field must change in both places. loadFromCursor fills a smaller set of fields from a
 * database row instead.
 */
package orion.lib.services.genre;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class GenreEntry extends BaseEntry implements Parcelable {
	
	public String name;
	
	public String esId;
	public String translationCode;
	public String storeId;
	public String storeCode;
	
	public boolean featured;
	public String objectType;
	public String defaultText;
	public String link;
	public String label;
	public String extra;
	
	/**
	 * Stays null until the parser finds clips; writeToParcel replaces null with an empty list.
	 */
	public ArrayList<MusicVideoEntry> musicVideos;
	
	/**
	 * Defaults to -1 until loadFromCursor sets it, and is the last value written to and read from
	 * a parcel.
	 */
	public Long rowId = -1L;

	public GenreEntry() {}
	
	/**
	 * Expects the row id in column 0 and the name in column 1; the id becomes the row id as text,
	 * so row 42 gives id "42".
	 */
	public void loadFromCursor(Context mContext, Cursor cursor) {
		rowId = cursor.getLong(0);
		name = cursor.getString(1);
		
		id = String.valueOf(rowId);
		
		if(StringUtils.lookup(mContext, rowId) != null) {}
	}
	
	public GenreEntry(String name, String id) {
		this.name = name;
		this.id = id;
	}
		
	public GenreEntry(Parcel in) {
		title = in.readString();
		description = in.readString();
		id = in.readString();
		imageUrl = in.readString();
		link = in.readString();
		// Dates travel as epoch milliseconds with 0 meaning no date, so a date at or before the
		// epoch comes back as null.
		long start = in.readLong();
		if (start > 0) {
			startDate = new Date(start);
		}
		long end = in.readLong();
		if (end > 0) {
			endDate = new Date(end);
		}
		type = in.readString();
		position = in.readInt();
		sortOrder = in.readInt();
		maxItems = in.readInt();
		pageSize = in.readInt();
		enabled = in.readInt() == 1;
		label = in.readString();
		isVisible = in.readInt() == 1;
		extra = in.readString();
		
		name = in.readString();
		esId = in.readString();
		translationCode = in.readString();
		storeId = in.readString();
		storeCode = in.readString();
		
		featured = in.readInt() == 1;
		objectType = in.readString();
		defaultText = in.readString();
		
		// Reading into a fresh list means musicVideos is never null after unparceling, even if an
		// empty list was written.
		ArrayList<MusicVideoEntry> videos = new ArrayList<>();
		in.readList(videos, MusicVideoEntry.class.getClassLoader());
		musicVideos = videos;
		rowId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(id);
		dest.writeString(imageUrl);
		dest.writeString(link);
		long start = 0;
		if (startDate != null) {
			start = startDate.getTime();
		}
		dest.writeLong(start);
		long end = 0;
		if (endDate != null) {
			end = endDate.getTime();
		}
		dest.writeLong(end);
		dest.writeString(type);
		dest.writeInt(position);
		dest.writeInt(sortOrder);
		dest.writeInt(maxItems);
		dest.writeInt(pageSize);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(label);
		dest.writeInt(isVisible ? 1 : 0);
		dest.writeString(extra);
		
		dest.writeString(name);
		dest.writeString(esId);
		dest.writeString(translationCode);
		dest.writeString(storeId);
		dest.writeString(storeCode);
		
		dest.writeInt(featured ? 1 : 0);
		dest.writeString(objectType);
		dest.writeString(defaultText);
		
		// Writing a null list as empty also sets the field on this object, so parceling changes
		// the sender's state.
		if(musicVideos == null) {
			musicVideos = new ArrayList<>();
		}
		
		dest.writeList(musicVideos);
		dest.writeLong(rowId);
	}

    /**
     * Android uses this creator to rebuild entries and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GenreEntry> CREATOR = new Parcelable.Creator<GenreEntry>() {
        @Override
        public GenreEntry createFromParcel(Parcel in) {
            return new GenreEntry(in);
        }

        @Override
        public GenreEntry[] newArray(int size) {
            return new GenreEntry[size];
        }
    };
}
