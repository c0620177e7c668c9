/*
 * A Parcelable music video model on top of BaseEntry, holding URLs for several video qualities,
 * display flags, catalogue details, a list of EpisodeVideoEntry episodes and fields tied to a
 * local download record. writeToParcel and the Parcel constructor share one fixed field order,
 * with the episode list in the middle, and CREATOR routes unparceling through that constructor.
 * getBestTitle picks a label from the title and URL fields. loadFromCursor fills a small subset of
 * fields from a positional database row and derives id from localId.
 */
package orion.lib.services.musicvideo.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.ui.nowplaying.BaseEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicVideoEntry extends BaseEntry implements Parcelable {

    public String videoUrl;
    public String thumbnailUrl;
    public String coverUrl;
    public String channelName;
    public String videoId;
    public String channelId;
    public String displayTitle;
    public String fallbackTitle;
    public String subtitle;
    /**
     * Both durationSec and durationMs are parceled separately; loadFromCursor sets only
     * durationSec, converting from milliseconds.
     */
    public int durationSec;
    public long durationMs;
    public String publishedText;
    public String shareUrl;
    public String description;
    public boolean isLive;
    public boolean isPremium;
    public boolean isFavorite;
    public boolean isEpisodic;
    public List<EpisodeVideoEntry> episodes;
    public String hdVideoUrl;
    public String sdVideoUrl;
    public String mobileVideoUrl;
    public String trailerUrl;
    public String posterUrl;
    public boolean isHd;
    public Date releaseDate;
    public String genreName;
    public String directorName;
    public String castText;
    /**
     * Not written to the parcel, so an unparceled copy has its default value. The same applies to
     * cacheTimestamp, playUrl, externalLinkEnabled, externalLink, loaded, the download-record
     * fields from rootObjectId through errorMessage, and priority.
     */
    public String rightImageUrl;
    public String ageRating;
    public long cacheTimestamp;
    public String seriesName;
    public String originalTitle;
    public boolean useOriginalTitle;
    /**
     * The page of a scheduled match, opened in the in-app browser.
     */
    public String playUrl;
    public boolean externalLinkEnabled;
    public String externalLink;
    /**
     * Whether the entry's detail is already loaded; MusicVideoPlayerFragment announces the artist
     * only for entries that are not.
     */
    public boolean loaded;
    // Carried to and from a download record (DownloadEntityMapper, SongEntryConverter).
    public String rootObjectId;
    public String rootObjectType;
    public String groupId;
    public long orderIndex;
    public String ogImageUrl;
    public String updatedDateString;
    public long fileSize;
    public String errorMessage;
    /**
     * Starts at -1 until the Parcel constructor or loadFromCursor sets it. writeToParcel writes it
     * as a primitive long.
     */
    public Long localId = -1L;

    public MusicVideoEntry() {

    }

    @Override
    public String getObjectType() { return "MusicVideo"; }

    @Override
    public String getCollectionName() { return "musicvideos"; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field. Strings come first, then durations and ints, then
     * seven flags, localId, two dates, the episode list, four more strings, the release date and
     * three trailing URLs. Any change to one side must be made on the other, or later fields
     * receive shifted values.
     */
    public MusicVideoEntry(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.channelName = in.readString();
        this.thumbnailUrl = in.readString();
        this.coverUrl = in.readString();
        this.videoUrl = in.readString();
        this.hdVideoUrl = in.readString();
        this.sdVideoUrl = in.readString();
        this.mobileVideoUrl = in.readString();
        this.description = in.readString();
        this.fallbackTitle = in.readString();
        this.subtitle = in.readString();
        this.sourceName = in.readString();
        this.sourceId = in.readString();
        this.sourceUrl = in.readString();
        this.seriesName = in.readString();
        this.originalTitle = in.readString();
        this.channelId = in.readString();
        this.videoId = in.readString();
        this.displayTitle = in.readString();
        this.publishedText = in.readString();
        this.durationMs = in.readLong();
        this.durationSec = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rating = in.readInt();
        // Each flag is read as 1 for true and anything else for false, matching the 1 or 0
        // written.
        this.isLive = (in.readInt() == 1);
        this.isPremium = (in.readInt() == 1);
        this.isHd = (in.readInt() == 1);
        this.isVisible = (in.readInt() == 1);
        this.useOriginalTitle = (in.readInt() == 1);
        this.isFavorite = (in.readInt() == 1);
        this.isEpisodic = (in.readInt() == 1);
        this.localId = in.readLong();

        // A stored -1, meaning a null date, fails the greater-than-zero test and leaves the field
        // null.
        long createdDate = in.readLong();
        if (createdDate > 0) this.createdDate = new Date(createdDate);

        long updatedDate = in.readLong();
        if (updatedDate > 0) this.updatedDate = new Date(updatedDate);

        // Always yields a non-null episodes list, read with EpisodeVideoEntry's class loader.
        ArrayList<EpisodeVideoEntry> episodes = new ArrayList<EpisodeVideoEntry>();
        in.readList(episodes, EpisodeVideoEntry.class.getClassLoader());
        this.episodes = episodes;

        this.genreName = in.readString();
        this.directorName = in.readString();
        this.castText = in.readString();
        this.ageRating = in.readString();

        // Same -1 convention as the other dates: a null releaseDate is written as -1 and read back
        // as null.
        long releaseDate = in.readLong();
        if (releaseDate > 0) this.releaseDate = new Date(releaseDate);

        this.trailerUrl = in.readString();
        this.shareUrl = in.readString();
        this.posterUrl = in.readString();
    }

    // Returns the first non-empty title candidate, in order of preference
    public String getBestTitle() {
        // originalTitle counts only when useOriginalTitle is also set, and the video and cover
        // URLs act as fallbacks before fallbackTitle. fallbackTitle is returned without any check,
        // so the result can be empty or null. Example: displayTitle "", originalTitle "A",
        // useOriginalTitle false and videoUrl "v" give "v".
        return !TextUtils.isEmpty(displayTitle) ? displayTitle
                : !TextUtils.isEmpty(originalTitle) && useOriginalTitle ? originalTitle
                : !TextUtils.isEmpty(videoUrl) ? videoUrl
                : !TextUtils.isEmpty(hdVideoUrl) ? hdVideoUrl
                : !TextUtils.isEmpty(sdVideoUrl) ? sdVideoUrl
                : !TextUtils.isEmpty(mobileVideoUrl) ? mobileVideoUrl
                : !TextUtils.isEmpty(coverUrl) ? coverUrl : fallbackTitle;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null strings become "", so after a round trip getBestTitle and other emptiness checks
        // see empty strings rather than nulls.
        out.writeString(this.id != null? this.id : "");
        out.writeString(this.name != null? this.name : "");
        out.writeString(this.channelName != null? this.channelName : "");
        out.writeString(this.thumbnailUrl != null? this.thumbnailUrl : "");
        out.writeString(this.coverUrl != null? this.coverUrl : "");
        out.writeString(this.videoUrl != null? this.videoUrl : "");
        out.writeString(this.hdVideoUrl != null? this.hdVideoUrl : "");
        out.writeString(this.sdVideoUrl != null? this.sdVideoUrl : "");
        out.writeString(this.mobileVideoUrl != null? this.mobileVideoUrl : "");
        out.writeString(this.description != null? this.description : "");
        out.writeString(this.fallbackTitle != null? this.fallbackTitle : "");
        out.writeString(this.subtitle != null? this.subtitle : "");
        out.writeString(this.sourceName != null? this.sourceName : "");
        out.writeString(this.sourceId != null? this.sourceId : "");
        out.writeString(this.sourceUrl != null? this.sourceUrl : "");
        out.writeString(this.seriesName != null? this.seriesName : "");
        out.writeString(this.originalTitle != null? this.originalTitle : "");
        out.writeString(this.channelId != null? this.channelId : "");
        out.writeString(this.videoId != null? this.videoId : "");
        out.writeString(this.displayTitle != null? this.displayTitle : "");
        out.writeString(this.publishedText != null? this.publishedText : "");
        out.writeLong(this.durationMs);
        out.writeInt(this.durationSec);
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.rating);
        out.writeInt(this.isLive? 1 : 0);
        out.writeInt(this.isPremium? 1 : 0);
        out.writeInt(this.isHd? 1 : 0);
        out.writeInt(this.isVisible? 1 : 0);
        out.writeInt(this.useOriginalTitle? 1 : 0);
        out.writeInt(this.isFavorite? 1 : 0);
        out.writeInt(this.isEpisodic? 1 : 0);
        out.writeLong(this.localId);
        out.writeLong(this.createdDate != null? this.createdDate.getTime() : -1);
        out.writeLong(this.updatedDate != null? this.updatedDate.getTime() : -1);

        // Writing replaces a null episodes list on this object with an empty one, so the
        // constructor always finds a list to read.
        if (this.episodes == null) {
            this.episodes = new ArrayList<EpisodeVideoEntry>();
        }
        out.writeList(this.episodes);

        out.writeString(this.genreName != null? this.genreName : "");
        out.writeString(this.directorName != null? this.directorName : "");
        out.writeString(this.castText != null? this.castText : "");
        out.writeString(this.ageRating != null? this.ageRating : "");
        // Written after the four catalogue strings, in the same position the constructor reads it
        // from.
        out.writeLong(this.releaseDate != null? this.releaseDate.getTime() : -1);
        out.writeString(this.trailerUrl != null? this.trailerUrl : "");
        out.writeString(this.shareUrl != null? this.shareUrl : "");
        out.writeString(this.posterUrl != null? this.posterUrl : "");
    }

    /**
     * A raw Parcelable.Creator that delegates to typed helpers building a MusicVideoEntry or an
     * array of them.
     */
    public static final Parcelable.Creator<MusicVideoEntry> CREATOR = new Parcelable.Creator() {
        public MusicVideoEntry parseEntry(Parcel in) {
            return new MusicVideoEntry(in);
        }

        public MusicVideoEntry[] newEntryArray(int size) {
            return new MusicVideoEntry[size];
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

    /**
     * Reads columns by position: 0 for localId, 1 for the title, 2 for the channel and 3 for a
     * duration in milliseconds. The query that produced the cursor must keep this column order.
     * Other fields keep their current values.
     */
    public void loadFromCursor(Context context, Cursor cursor) {
        this.localId = cursor.getLong(0);
        this.displayTitle = cursor.getString(1);
        this.channelName = cursor.getString(2);
        // Integer division truncates. For example, 215999 ms becomes 215 seconds, and the cast to
        // int drops any high bits of very large values.
        this.durationSec = (int)(cursor.getLong(3) / 1000);
        // The entry's id is set to the decimal text of localId; for example, row 42 gives id "42".
        this.id = String.valueOf(localId);
    }
}
