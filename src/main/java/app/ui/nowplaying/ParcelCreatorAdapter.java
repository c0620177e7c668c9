/*
 * Adapts a ParcelReader to Parcelable's creator interface: both createFromParcel forms and
 * newArray forward to the reader, and the one-argument form passes a null class loader.
 */
package app.ui.nowplaying;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
	private final ParcelReader<T> reader;

	public ParcelCreatorAdapter(ParcelReader<T> parcelReader) {
		this.reader = parcelReader;
	}

	@Override
	public T createFromParcel(Parcel in) {
		return reader.read(in, null);
	}

	@Override
	public T createFromParcel(Parcel in, ClassLoader loader) {
		return reader.read(in, loader);
	}

	@Override
	public T[] newArray(int size) {
		return reader.newArray(size);
	}
}
