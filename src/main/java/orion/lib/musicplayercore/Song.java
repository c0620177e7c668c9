/*
 * Abstract queue entry that keeps a song's metadata, counts and source ids as public fields and
 * picks the address its audio is played from. getUrl walks the device file, the file path, the
 * stream URL and finally the subclass's source path, and it skips null and empty values alike.
 * getTrackId and getAlbumArtist answer from songId and artistName. Every other Track method is
 * left to subclasses.
 */
package orion.lib.musicplayercore;

import android.text.TextUtils;

/**
 * A queue entry: the song fields that travel with a track, plus the lookups the player makes on
 * them. Subclasses supply the Track getters.
 */
public abstract class Song implements Track {
    public String songId;
    public String artistName;
    public String albumName;
    public String albumId;
    public String artistId;
    public String releaseDate;
    public String composer;
    public String streamUrl;
    /**
     * A file on the device; when set, it is played instead of resolving a stream.
     */
    public String localPath;
    public String thumbnailUrl;
    public long duration;
    public long likeCount;
    public long commentCount;
    public long viewsCount;
    public boolean liked;
    public boolean externalLinkEnabled;
    public String errorMessage;
    public String ogImageUrl;
    public boolean youtubeEnabled;
    public String youtubeId;
    public boolean soundCloudEnabled;
    public String soundCloudId;

    /**
     * getUrl calls these accessors rather than reading the fields, so a subclass that overrides
     * one changes what getUrl picks.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * The song's file on the device; subclasses that keep it in a field of their own override this.
     */
    public String getFilePath() {
        return localPath;
    }

    /**
     * What identifies the song's audio: the file on the device, else the stream URL, else the
     * source path.
     */
    public String getUrl() {
        // Unless getFilePath is overridden it returns localPath too, so the second check only
        // matters in subclasses that override it.
        if (!TextUtils.isEmpty(getLocalPath())) {
            return getLocalPath();
        }
        if (!TextUtils.isEmpty(getFilePath())) {
            return getFilePath();
        }
        if (!TextUtils.isEmpty(getStreamUrl())) {
            return getStreamUrl();
        }
        // Reached only when all three are null or empty, so the result then rests entirely on the
        // subclass's getSourcePath.
        return getSourcePath();
    }

    @Override
    public String getTrackId() {
        // Backed by songId.
        return songId;
    }

    @Override
    public String getAlbumArtist() {
        return artistName;
    }
}
