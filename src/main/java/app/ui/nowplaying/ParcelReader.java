/*
 * Lets one object supply both the read half and the newArray half of a Parcelable.Creator.
 */
package app.ui.nowplaying;

import android.os.Parcel;

/**
 * Reads one type from a parcel; ParcelableCreators turns it into a Parcelable.Creator.
 */
public interface ParcelReader<T> {

    /**
     * Reads the object that was written to in. The loader is null when the platform gives none.
     */
    T read(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
