/*
 * Picks a Parcelable.Creator for a ParcelReader by platform level: API 13 and above use
 * ParcelCreators.newCreator, and older levels use the CompatCreator below.
 */
package app.ui.nowplaying;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCreators {

    public static <T> Parcelable.Creator<T> createCreator(final ParcelReader<T> reader) {
        if (Build.VERSION.SDK_INT >= 13) {
            return ParcelCreators.newCreator(reader);
        } else {
            return new CompatCreator<>(reader);
        }

    }

    static class CompatCreator<T> implements Parcelable.Creator<T> {
        final ParcelReader<T> reader;

        public CompatCreator(ParcelReader<T> aReader) {
            this.reader = aReader;
        }

        /**
         * Passes null as the reader's second argument, which is the only value this fallback path
         * supplies.
         */
        public T createFromParcel(Parcel parcel) {
            return reader.read(parcel, null);
        }

        public T[] newArray(int size) {
            return reader.newArray(size);
        }
    }
}
