/*
 * Copies values into a DownloadEntity that the caller already holds, from one of three sources:
 * another DownloadEntity, a SongEntry or a MusicVideoEntry. Each method writes only through the
 * entity's setters and returns nothing, so the caller owns the target and decides what to do with
 * it next. The two entry-based methods also reset the download state columns, so the row starts as
 * a fresh download, whereas copyEntity carries that state over as it is.
 */
package orion.app.entity;

import java.util.Date;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

public class DownloadEntityMapper {

    /**
     * Copies all forty-one data columns but not _id, so the target keeps its own key. Download
     * state and both timestamps are copied as they are. Passing the same object as both arguments
     * just rewrites each column with its own value.
     */
    public static void copyEntity(DownloadEntity targetEntity, DownloadEntity downloadEntity) {
        targetEntity.setSongId(downloadEntity.getSongId());
        targetEntity.setTitle(downloadEntity.getTitle());
        targetEntity.setThumbnail(downloadEntity.getThumbnail());
        targetEntity.setRootObjectId(downloadEntity.getRootObjectId());
        targetEntity.setRootObjectType(downloadEntity.getRootObjectType());
        targetEntity.setUserId(downloadEntity.getUserId());
        targetEntity.setGroupId(downloadEntity.getGroupId());
        targetEntity.setAlbumId(downloadEntity.getAlbumId());
        targetEntity.setAlbumTitle(downloadEntity.getAlbumTitle());
        targetEntity.setOrderIndex(downloadEntity.getOrderIndex());
        targetEntity.setDuration(downloadEntity.getDuration());
        targetEntity.setLyric(downloadEntity.getLyric());
        targetEntity.setGotLyric(downloadEntity.getGotLyric());
        targetEntity.setBeatUrl(downloadEntity.getBeatUrl());
        targetEntity.setGotBeat(downloadEntity.getGotBeat());
        targetEntity.setEnabledYoutube(downloadEntity.getEnabledYoutube());
        targetEntity.setYoutubeId(downloadEntity.getYoutubeId());
        targetEntity.setEnabledSoundCloud(downloadEntity.getEnabledSoundCloud());
        targetEntity.setSoundCloudId(downloadEntity.getSoundCloudId());
        targetEntity.setStreamUrl(downloadEntity.getStreamUrl());
        targetEntity.setMusic128Url(downloadEntity.getMusic128Url());
        targetEntity.setMusic320Url(downloadEntity.getMusic320Url());
        targetEntity.setMusicLosslessUrl(downloadEntity.getMusicLosslessUrl());
        targetEntity.setDownloadPath(downloadEntity.getDownloadPath());
        targetEntity.setFilePath(downloadEntity.getFilePath());
        targetEntity.setArtistName(downloadEntity.getArtistName());
        targetEntity.setUpdatedDateString(downloadEntity.getUpdatedDateString());
        targetEntity.setLikeCount(downloadEntity.getLikeCount());
        targetEntity.setCommentCount(downloadEntity.getCommentCount());
        targetEntity.setViewsCount(downloadEntity.getViewsCount());
        targetEntity.setIsLiked(downloadEntity.getIsLiked());
        targetEntity.setOgImageUrl(downloadEntity.getOgImageUrl());
        targetEntity.setExternalLinkEnabled(downloadEntity.getExternalLinkEnabled());
        targetEntity.setExternalLink(downloadEntity.getExternalLink());
        targetEntity.setPercentCompleted(downloadEntity.getPercentCompleted());
        targetEntity.setIsCompleted(downloadEntity.getIsCompleted());
        targetEntity.setIsError(downloadEntity.getIsError());
        targetEntity.setErrorMsg(downloadEntity.getErrorMsg());
        targetEntity.setFileSize(downloadEntity.getFileSize());
        targetEntity.setCreatedAt(downloadEntity.getCreatedAt());
        targetEntity.setUpdatedAt(downloadEntity.getUpdatedAt());
    }

    /**
     * Copies each SongEntry field into the column of the same meaning. createdAt and updatedAt are
     * never set here, so the target keeps the values it already had.
     */
    public static void fromSongEntry(DownloadEntity targetEntity, SongEntry songEntry) {
        targetEntity.setSongId(songEntry.id);
        targetEntity.setTitle(songEntry.title);
        targetEntity.setThumbnail(songEntry.thumbnailUrl);
        targetEntity.setRootObjectId(songEntry.rootObjectId);
        targetEntity.setRootObjectType(songEntry.rootObjectType);
        targetEntity.setUserId(songEntry.userId);
        targetEntity.setGroupId(songEntry.groupId);
        targetEntity.setAlbumId(songEntry.albumId);
        targetEntity.setAlbumTitle(songEntry.albumName);
        targetEntity.setOrderIndex(songEntry.orderIndex);
        targetEntity.setDuration(songEntry.duration);
        targetEntity.setLyric(songEntry.lyric);
        targetEntity.setGotLyric(songEntry.gotLyric);
        targetEntity.setBeatUrl(songEntry.beatUrl);
        targetEntity.setGotBeat(songEntry.gotBeat);
        targetEntity.setEnabledYoutube(songEntry.youtubeEnabled);
        targetEntity.setYoutubeId(songEntry.youtubeId);
        targetEntity.setEnabledSoundCloud(songEntry.soundCloudEnabled);
        targetEntity.setSoundCloudId(songEntry.soundCloudId);
        targetEntity.setStreamUrl(songEntry.streamUrl);
        targetEntity.setMusic128Url(songEntry.music128Url);
        targetEntity.setMusic320Url(songEntry.music320Url);
        targetEntity.setMusicLosslessUrl(songEntry.musicLosslessUrl);
        // downloadPath is the only value here taken from a method call, getDownloadPath(), rather
        // than read from a field.
        targetEntity.setDownloadPath(songEntry.getDownloadPath());
        targetEntity.setFilePath(songEntry.filePath);
        targetEntity.setArtistName(songEntry.artistName);
        targetEntity.setUpdatedDateString(songEntry.updatedDateString);
        targetEntity.setLikeCount(songEntry.likeCount);
        targetEntity.setCommentCount(songEntry.commentCount);
        targetEntity.setViewsCount(songEntry.viewsCount);
        targetEntity.setIsLiked(songEntry.liked);
        targetEntity.setOgImageUrl(songEntry.ogImageUrl);
        targetEntity.setExternalLinkEnabled(songEntry.externalLinkEnabled);
        targetEntity.setExternalLink(songEntry.externalLink);
        // These five calls reset the download state to 0 percent, not completed, no error, an
        // empty message and a size of 0L. A row reused for a new download loses any earlier
        // progress or error.
        targetEntity.setPercentCompleted(0);
        targetEntity.setIsCompleted(false);
        targetEntity.setIsError(false);
        targetEntity.setErrorMsg("");
        targetEntity.setFileSize(0L);
    }


    /**
     * Unlike fromSongEntry, this never sets albumId, albumTitle, the three music URL columns,
     * downloadPath or artistName. Those keep whatever values the target already held.
     * MusicVideoEntry holds the song-style keys under its own names (see MusicVideoMapper): title
     * in channelName, thumbnail in subtitle, lyric in thumbnailUrl, YouTube id in channelId, the
     * stream in videoUrl and a local file in displayTitle. SongEntryConverter maps them back.
     */
    public static void fromMusicVideoEntry(DownloadEntity targetEntity, MusicVideoEntry musicVideoEntry) {
        targetEntity.setSongId(musicVideoEntry.id);
        targetEntity.setTitle(musicVideoEntry.channelName);
        targetEntity.setThumbnail(musicVideoEntry.subtitle);
        targetEntity.setRootObjectId(musicVideoEntry.rootObjectId);
        targetEntity.setRootObjectType(musicVideoEntry.rootObjectType);
        targetEntity.setUserId(musicVideoEntry.userId);
        targetEntity.setGroupId(musicVideoEntry.groupId);
        targetEntity.setOrderIndex(musicVideoEntry.orderIndex);
        // durationSec goes into the same duration column that fromSongEntry fills from
        // SongEntry.duration.
        targetEntity.setDuration(musicVideoEntry.durationSec);
        targetEntity.setLyric(musicVideoEntry.thumbnailUrl);
        targetEntity.setGotLyric(musicVideoEntry.isLive);
        targetEntity.setBeatUrl(musicVideoEntry.fallbackTitle);
        targetEntity.setGotBeat(musicVideoEntry.isPremium);
        targetEntity.setEnabledYoutube(musicVideoEntry.isFavorite);
        targetEntity.setYoutubeId(musicVideoEntry.channelId);
        targetEntity.setEnabledSoundCloud(musicVideoEntry.isEpisodic);
        targetEntity.setSoundCloudId(musicVideoEntry.videoId);
        targetEntity.setStreamUrl(musicVideoEntry.videoUrl);
        targetEntity.setFilePath(musicVideoEntry.displayTitle);
        targetEntity.setUpdatedDateString(musicVideoEntry.updatedDateString);
        targetEntity.setLikeCount(musicVideoEntry.likeCount);
        targetEntity.setCommentCount(musicVideoEntry.commentCount);
        targetEntity.setViewsCount(musicVideoEntry.viewsCount);
        targetEntity.setIsLiked(musicVideoEntry.liked);
        targetEntity.setOgImageUrl(musicVideoEntry.ogImageUrl);
        targetEntity.setExternalLinkEnabled(musicVideoEntry.externalLinkEnabled);
        targetEntity.setExternalLink(musicVideoEntry.externalLink);
        targetEntity.setPercentCompleted(0);
        targetEntity.setIsCompleted(false);
        targetEntity.setIsError(false);
        targetEntity.setErrorMsg("");
        // Unlike fromSongEntry, the file size is taken from the entry instead of being reset to
        // 0L.
        targetEntity.setFileSize(musicVideoEntry.fileSize);
        // Each timestamp calls new Date().getTime() on its own, so createdAt and updatedAt can
        // differ by a millisecond or more if the clock ticks between the two calls.
        targetEntity.setCreatedAt(new Date().getTime());
        targetEntity.setUpdatedAt(new Date().getTime());
    }
}
