/*
 * MusicVideoEntry subtype that adds no fields. Its Parcel constructor defers entirely to the
 * parent's, and its own CREATOR keeps rebuilt items typed as EpisodeVideoEntry. Any change to the
 * parent's write order therefore applies here too.
 */
package orion.lib.services.musicvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a music video entry, mapped like the entry itself and played from its videoUrl.
 * It travels inside its entry's Parcel, so it needs a Creator of its own.
 */
public class EpisodeVideoEntry extends MusicVideoEntry {

    public EpisodeVideoEntry() {
    }

    public EpisodeVideoEntry(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EpisodeVideoEntry> CREATOR = new Parcelable.Creator<EpisodeVideoEntry>() {
        public EpisodeVideoEntry createFromParcel(Parcel in) {
            return new EpisodeVideoEntry(in);
        }

        public EpisodeVideoEntry[] newArray(int size) {
            return new EpisodeVideoEntry[size];
        }
    };
}
