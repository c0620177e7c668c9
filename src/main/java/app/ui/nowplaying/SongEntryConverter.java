/*
 * Copies song data between the API's SongEntry, the cache's YouTubeSongEntry, DownloadEntity and
 * MusicVideoEntry. Each method builds a fresh target and assigns fields one by one, so a field
 * added to either side is carried only once it is added here too. The two SongEntry conversions
 * are not symmetric: some fields go only one way, and the thumbnail is rewritten on the way into
 * the cache.
 */
package app.ui.nowplaying;

import orion.app.entity.DownloadEntity;
import orion.app.entity.DownloadEntityMapper;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

public class SongEntryConverter {

    public static YouTubeSongEntry toSongCacheEntry(SongEntry song) {
        YouTubeSongEntry c = new YouTubeSongEntry();
        c.songId = song.id;
        c.title = song.title;
        c.artistName = song.artistName;
        c.filePath = song.filePath;
        c.albumName = song.albumName;
        c.albumId = song.albumId;
        c.artistId = song.artistId;
        c.genre = song.genre;
        c.releaseDate = song.releaseDate;
        c.composer = song.composer;
        c.streamUrl = song.streamUrl;
        // localPath is cleared explicitly; only filePath carries the song's path into the cache
        // entry.
        c.localPath = null;

        String thumbnail = song.thumbnailUrl;
        // A non-empty thumbnail is replaced by the URL that ImageResizer builds for 800 by 800,
        // while an empty one is stored unchanged.
        if (!MediaLoader.isEmpty(song.thumbnailUrl)) {
            thumbnail = ImageResizer.buildUrl(thumbnail, 800, 800, true, null);
        }
        c.thumbnailUrl = thumbnail;
        c.artworkUrl = song.artworkUrl;
        c.lyricsKey = song.lyric;
        c.duration = song.duration;
        c.likeCount = song.likeCount;
        c.commentCount = song.commentCount;
        c.viewsCount = song.viewsCount;
        c.liked = song.liked;
        c.externalLinkEnabled = song.externalLinkEnabled;
        c.errorMessage = song.errorMessage;
        c.ogImageUrl = song.ogImageUrl;
        c.trackNumber = song.trackNumber;
        c.youtubeEnabled = song.youtubeEnabled;
        c.youtubeId = song.youtubeId;
        c.soundCloudEnabled = song.soundCloudEnabled;
        c.soundCloudId = song.soundCloudId;
        return c;
    }

    /**
     * The path and content URI come from the entry's getters rather than its raw fields.
     * artworkUrl, lyricsKey, releaseDate and composer are not copied back, so a round trip through
     * the cache drops them, and the thumbnail that comes back is the resized URL.
     */
    public static SongEntry fromSongCacheEntry(YouTubeSongEntry song) {
        SongEntry result = new SongEntry();
        result.id = song.songId;
        result.title = song.title;
        result.artistName = song.artistName;
        result.filePath = song.getFilePath();
        result.contentUri = song.getContentUri();

        result.albumName = song.albumName;
        result.albumId = song.albumId;
        result.artistId = song.artistId;
        result.genre = song.genre;
        result.streamUrl = song.streamUrl;
        result.thumbnailUrl = song.thumbnailUrl;
        // If the cache's numeric fields are wider than int, these casts narrow them, and a value
        // outside the int range comes back changed.
        result.duration = (int) song.duration;
        result.likeCount = (int) song.likeCount;
        result.commentCount = (int) song.commentCount;
        result.viewsCount = (int) song.viewsCount;
        result.liked = song.liked;
        result.externalLinkEnabled = song.externalLinkEnabled;
        result.errorMessage = song.errorMessage;
        result.ogImageUrl = song.ogImageUrl;
        result.trackNumber = song.trackNumber;
        result.youtubeEnabled = song.youtubeEnabled;
        result.youtubeId = song.youtubeId;
        result.soundCloudEnabled = song.soundCloudEnabled;
        result.soundCloudId = song.soundCloudId;

        return result;
    }

    public static DownloadEntity toDownloadEntity(SongEntry song) {
        DownloadEntity i = new DownloadEntity();
        // Both overloads leave the field mapping to DownloadEntityMapper and only supply a new
        // entity.
        DownloadEntityMapper.fromSongEntry(i, song);
        return i;
    }

    public static DownloadEntity toDownloadEntity(MusicVideoEntry song) {
        DownloadEntity i = new DownloadEntity();
        DownloadEntityMapper.fromMusicVideoEntry(i, song);
        return i;
    }

    public static MusicVideoEntry toMusicVideoEntry(DownloadEntity item) {
        MusicVideoEntry video = new MusicVideoEntry();
        // Getters and fields are paired under different names, such as the title into channelName,
        // the thumbnail into subtitle and the lyric into thumbnailUrl. Code that reads the result
        // must follow this pairing, not the names.
        video.id = item.getSongId();
        video.channelName = item.getTitle();
        video.subtitle = item.getThumbnail();
        video.rootObjectId = item.getRootObjectId();
        video.rootObjectType = item.getRootObjectType();
        video.userId = item.getUserId();
        video.groupId = item.getGroupId();
        // intValue() unboxes, so a null duration throws NullPointerException; durationSec, which
        // the lists show, gets the same value.
        video.duration = item.getDuration().intValue();
        video.durationSec = item.getDuration();
        video.thumbnailUrl = item.getLyric();
        video.isLive = item.getGotLyric();
        video.fallbackTitle = item.getBeatUrl();
        video.isPremium = item.getGotBeat();
        video.isFavorite = item.getEnabledYoutube();
        video.channelId = item.getYoutubeId();
        video.isEpisodic = item.getEnabledSoundCloud();
        video.videoId = item.getSoundCloudId();
        video.videoUrl = item.getStreamUrl();
        video.displayTitle = item.getFilePath();
        video.updatedDateString = item.getUpdatedDateString();
        video.likeCount = item.getLikeCount();
        video.commentCount = item.getCommentCount();
        video.viewsCount = item.getViewsCount();
        video.liked = item.getIsLiked();
        video.ogImageUrl = item.getOgImageUrl();
        video.externalLinkEnabled = item.getExternalLinkEnabled();
        video.errorMessage = item.getErrorMsg();
        return video;
    }
}
