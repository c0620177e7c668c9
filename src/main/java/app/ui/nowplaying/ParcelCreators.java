/*
 * Builds a Parcelable.Creator by wrapping the given ParcelReader in a ParcelCreatorAdapter.
 */
package app.ui.nowplaying;

import android.os.Parcelable;

class ParcelCreators {
    static <T> Parcelable.Creator<T> newCreator(ParcelReader<T> reader) {
        return new ParcelCreatorAdapter<>(reader);
    }
}
