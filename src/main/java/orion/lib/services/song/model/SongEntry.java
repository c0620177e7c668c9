/*
 * Song model that adds metadata, audio addresses, lyric and beat state, YouTube and SoundCloud ids
 * and flags, and grouping fields to BaseEntry. getDownloadPath picks a download address from the
 * audio fields. writeToParcel flattens everything as 34 strings, five ints, two longs and eight
 * flag ints. The Parcel constructor reads that sequence back in the same order, and CREATOR uses
 * it to rebuild entries.
 */
package orion.lib.services.song.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.ui.nowplaying.BaseEntry;

/**
 * A song from any source: the backend, an iTunes chart or lookup, a SoundCloud or YouTube search
 * or the device's media store. Its length is duration, in seconds. Sent between components through
 * a Parcel.
 */
public class SongEntry extends BaseEntry implements Parcelable {

    public String artistName;
    public String artistId;
    public String albumName;
    public String albumId;
    /**
     * Pictures besides the thumbnail and the image: the iTunes or SoundCloud artwork.
     */
    public String artworkUrl;
    public String subtitle;
    public String filePath;
    public String contentUri;
    public String genre;
    public String releaseDate;
    public String composer;
    public String trackNumber;
    /**
     * Kept apart from the base duration in seconds, and both are parcelled. Nothing here keeps
     * them in step: 215 seconds matches 215000 only if the code that fills them sets both.
     */
    public long durationMillis;
    public int rank;
    /**
     * The addresses of the song's audio: a stream, and files in 128 and 320 kbit/s and lossless.
     */
    public String streamUrl;
    public String music128Url;
    public String music320Url;
    public String musicLosslessUrl;
    public String lyric;
    /**
     * gotLyric and gotBeat are stored apart from lyric and beatUrl. After a round trip an empty
     * lyric does not by itself show whether gotLyric was set.
     */
    public boolean gotLyric;
    public String beatUrl;
    public boolean gotBeat;
    public String youtubeId;
    public boolean youtubeEnabled;
    public boolean isYoutube;
    public String soundCloudId;
    public boolean soundCloudEnabled;
    public boolean isSoundCloud;
    public String externalLink;
    public boolean externalLinkEnabled;
    public String errorMessage;
    public String ogImageUrl;
    public String url;
    public String rootObjectId;
    public String rootObjectType;
    public String groupId;
    public long orderIndex;
    public String updatedDateString;

    /**
     * For mappers and services that set the fields in place.
     */
    public SongEntry() {
    }

    /**
     * The address to download the song from: the 320 kbit/s file, else the 128 kbit/s one, else
     * the stream.
     */
    public String getDownloadPath() {
        // TextUtils.isEmpty skips both null and empty, so with music320Url empty and music128Url
        // set the 128 kbit/s address wins. The lossless address is never chosen. When both files
        // are empty the stream is returned even if it is null. Nulls turn into empty strings after
        // a round trip, so the choice stays the same.
        return !TextUtils.isEmpty(music320Url) ? music320Url
                : !TextUtils.isEmpty(music128Url) ? music128Url : streamUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is reported.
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
        dest.writeString(imageUrl != null ? imageUrl : "");
        dest.writeString(thumbnailUrl != null ? thumbnailUrl : "");
        dest.writeString(userId != null ? userId : "");
        dest.writeString(artistName != null ? artistName : "");
        dest.writeString(artistId != null ? artistId : "");
        dest.writeString(albumName != null ? albumName : "");
        dest.writeString(albumId != null ? albumId : "");
        dest.writeString(artworkUrl != null ? artworkUrl : "");
        dest.writeString(subtitle != null ? subtitle : "");
        dest.writeString(filePath != null ? filePath : "");
        dest.writeString(contentUri != null ? contentUri : "");
        dest.writeString(genre != null ? genre : "");
        dest.writeString(releaseDate != null ? releaseDate : "");
        dest.writeString(composer != null ? composer : "");
        dest.writeString(trackNumber != null ? trackNumber : "");
        dest.writeString(streamUrl != null ? streamUrl : "");
        dest.writeString(music128Url != null ? music128Url : "");
        dest.writeString(music320Url != null ? music320Url : "");
        dest.writeString(musicLosslessUrl != null ? musicLosslessUrl : "");
        dest.writeString(lyric != null ? lyric : "");
        dest.writeString(beatUrl != null ? beatUrl : "");
        dest.writeString(youtubeId != null ? youtubeId : "");
        dest.writeString(soundCloudId != null ? soundCloudId : "");
        dest.writeString(externalLink != null ? externalLink : "");
        dest.writeString(errorMessage != null ? errorMessage : "");
        dest.writeString(ogImageUrl != null ? ogImageUrl : "");
        dest.writeString(url != null ? url : "");
        dest.writeString(rootObjectId != null ? rootObjectId : "");
        dest.writeString(rootObjectType != null ? rootObjectType : "");
        dest.writeString(groupId != null ? groupId : "");
        dest.writeString(updatedDateString != null ? updatedDateString : "");
        // The five ints start here (duration, the three counts, rank), followed by the two longs;
        // the constructor reads them at the same point.
        dest.writeInt(duration);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(viewsCount);
        dest.writeInt(rank);
        // writeLong keeps the long fields' full range.
        dest.writeLong(durationMillis);
        dest.writeLong(orderIndex);
        // Booleans travel as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(liked ? 1 : 0);
        dest.writeInt(gotLyric ? 1 : 0);
        dest.writeInt(gotBeat ? 1 : 0);
        dest.writeInt(youtubeEnabled ? 1 : 0);
        dest.writeInt(isYoutube ? 1 : 0);
        dest.writeInt(soundCloudEnabled ? 1 : 0);
        dest.writeInt(isSoundCloud ? 1 : 0);
        dest.writeInt(externalLinkEnabled ? 1 : 0);
    }

    /**
     * Reads in exactly the write order. A missed or extra read shifts every later field: skipping
     * subtitle, for example, would put filePath's value into subtitle and so on down the list.
     */
    public SongEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        userId = in.readString();
        artistName = in.readString();
        artistId = in.readString();
        albumName = in.readString();
        albumId = in.readString();
        artworkUrl = in.readString();
        subtitle = in.readString();
        filePath = in.readString();
        contentUri = in.readString();
        genre = in.readString();
        releaseDate = in.readString();
        composer = in.readString();
        trackNumber = in.readString();
        streamUrl = in.readString();
        music128Url = in.readString();
        music320Url = in.readString();
        musicLosslessUrl = in.readString();
        lyric = in.readString();
        beatUrl = in.readString();
        youtubeId = in.readString();
        soundCloudId = in.readString();
        externalLink = in.readString();
        errorMessage = in.readString();
        ogImageUrl = in.readString();
        url = in.readString();
        rootObjectId = in.readString();
        rootObjectType = in.readString();
        groupId = in.readString();
        // Every string that was null is empty at this point, so a null test on a rebuilt entry
        // behaves differently from one on the original, while TextUtils.isEmpty treats both alike.
        updatedDateString = in.readString();
        duration = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
        viewsCount = in.readInt();
        rank = in.readInt();
        durationMillis = in.readLong();
        orderIndex = in.readLong();
        liked = in.readInt() == 1;
        gotLyric = in.readInt() == 1;
        gotBeat = in.readInt() == 1;
        youtubeEnabled = in.readInt() == 1;
        isYoutube = in.readInt() == 1;
        soundCloudEnabled = in.readInt() == 1;
        isSoundCloud = in.readInt() == 1;
        externalLinkEnabled = in.readInt() == 1;
    }

    /**
     * Android finds this static field by name to rebuild entries from a Parcel.
     */
    public static final Creator<SongEntry> CREATOR = new Creator<SongEntry>() {
        public SongEntry createFromParcel(Parcel in) {
            return new SongEntry(in);
        }

        // The new array holds only nulls, as the Creator contract expects.
        public SongEntry[] newArray(int size) {
            return new SongEntry[size];
        }
    };
}
