/*
 * Defines the downloadEntities table and the row model for one downloaded track. The schema has
 * forty-two columns: an _id key plus forty-one data columns. Each column is a static Property
 * bound to downloadTable with a SQL default, is collected into the columns array and has a
 * matching entry in defaultValues. Java runs static initializers in source order, so the table
 * exists before any column, and the array and the defaults are filled only after every Property
 * has been built. Typed getters and chainable setters each handle one column. DownloadEntityMapper
 * fills them from another DownloadEntity, a SongEntry or a MusicVideoEntry.
 */
package orion.app.entity;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.TableModel;

import app.ui.nowplaying.Entity;
import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public class DownloadEntity extends TableModel {

    /**
     * Sized to the exact column count of 42, the key plus forty-one data columns. The array is
     * handed to the table on the next line while every slot is still null, and the later static
     * block fills slots 0 to 41. Adding a column means raising this size and assigning the new
     * index; otherwise the assignment fails with an ArrayIndexOutOfBoundsException during class
     * initialization.
     */
    public static final Property<?>[] columns = new Property<?>[42];

    /**
     * Each column constructor below takes this table, and static fields initialize in source
     * order, so this declaration must stay above every column that uses it.
     */
    public static final Entity downloadTable = new Entity(DownloadEntity.class, columns, "downloadEntities", null);

    /**
     * AUTOINCREMENT makes SQLite give each new row an id above any id it has used before in this
     * table. The key has no DEFAULT clause and no entry in defaultValues.
     */
    public static final Property.LongProperty idColumn = new Property.LongProperty(downloadTable, "_id", "PRIMARY KEY AUTOINCREMENT");

    // The primary key is registered before the remaining columns are created.
    static {
        downloadTable.setIdProperty(idColumn);
    }

    /**
     * Every data column carries a SQL default that matches its type: '' for text, and 0 for
     * numbers and for booleans, which SQLite stores as integers. The same defaults are repeated in
     * defaultValues below, so changing one here means changing it there too.
     */
    public static final Property.StringProperty songIdColumn = new Property.StringProperty(downloadTable, "songId", "DEFAULT ''");
    public static final Property.StringProperty titleColumn = new Property.StringProperty(downloadTable, "title", "DEFAULT ''");
    public static final Property.StringProperty thumbnailColumn = new Property.StringProperty(downloadTable, "thumbnail", "DEFAULT ''");
    public static final Property.StringProperty rootObjectTypeColumn = new Property.StringProperty(downloadTable, "rootObjectType", "DEFAULT ''");
    public static final Property.StringProperty rootObjectIdColumn = new Property.StringProperty(downloadTable, "rootObjectId", "DEFAULT ''");
    public static final Property.StringProperty userIdColumn = new Property.StringProperty(downloadTable, "userId", "DEFAULT ''");
    public static final Property.StringProperty groupIdColumn = new Property.StringProperty(downloadTable, "groupId", "DEFAULT ''");
    public static final Property.StringProperty albumIdColumn = new Property.StringProperty(downloadTable, "albumId", "DEFAULT ''");
    public static final Property.StringProperty albumTitleColumn = new Property.StringProperty(downloadTable, "albumTitle", "DEFAULT ''");
    /**
     * orderIndex is a LongProperty while duration on the next line is an IntegerProperty;
     * defaultValues uses 0L and 0 to keep those boxed types apart.
     */
    public static final Property.LongProperty orderIndexColumn = new Property.LongProperty(downloadTable, "orderIndex", "DEFAULT 0");
    public static final Property.IntegerProperty durationColumn = new Property.IntegerProperty(downloadTable, "duration", "DEFAULT 0");
    public static final Property.StringProperty lyricColumn = new Property.StringProperty(downloadTable, "lyric", "DEFAULT ''");
    public static final Property.BooleanProperty gotLyricColumn = new Property.BooleanProperty(downloadTable, "gotLyric", "DEFAULT 0");
    public static final Property.StringProperty beatUrlColumn = new Property.StringProperty(downloadTable, "beatUrl", "DEFAULT ''");
    public static final Property.BooleanProperty gotBeatColumn = new Property.BooleanProperty(downloadTable, "gotBeat", "DEFAULT 0");
    public static final Property.BooleanProperty enabledYoutubeColumn = new Property.BooleanProperty(downloadTable, "enabledYoutube", "DEFAULT 0");
    public static final Property.StringProperty youtubeIdColumn = new Property.StringProperty(downloadTable, "youtubeId", "DEFAULT ''");
    public static final Property.BooleanProperty enabledSoundCloudColumn = new Property.BooleanProperty(downloadTable, "enabledSoundCloud", "DEFAULT 0");
    public static final Property.StringProperty soundCloudIdColumn = new Property.StringProperty(downloadTable, "soundCloudId", "DEFAULT ''");
    public static final Property.StringProperty streamUrlColumn = new Property.StringProperty(downloadTable, "streamUrl", "DEFAULT ''");
    public static final Property.StringProperty music128UrlColumn = new Property.StringProperty(downloadTable, "music128Url", "DEFAULT ''");
    public static final Property.StringProperty music320UrlColumn = new Property.StringProperty(downloadTable, "music320Url", "DEFAULT ''");
    public static final Property.StringProperty musicLosslessUrlColumn = new Property.StringProperty(downloadTable, "musicLosslessUrl", "DEFAULT ''");
    public static final Property.StringProperty downloadPathColumn = new Property.StringProperty(downloadTable, "downloadPath", "DEFAULT ''");
    public static final Property.StringProperty filePathColumn = new Property.StringProperty(downloadTable, "filePath", "DEFAULT ''");
    public static final Property.StringProperty artistNameColumn = new Property.StringProperty(downloadTable, "artistName", "DEFAULT ''");
    public static final Property.StringProperty updatedDateStringColumn = new Property.StringProperty(downloadTable, "updatedDateString", "DEFAULT ''");
    public static final Property.IntegerProperty likeCountColumn = new Property.IntegerProperty(downloadTable, "likeCount", "DEFAULT 0");
    public static final Property.IntegerProperty commentCountColumn = new Property.IntegerProperty(downloadTable, "commentCount", "DEFAULT 0");
    public static final Property.IntegerProperty viewsCountColumn = new Property.IntegerProperty(downloadTable, "viewsCount", "DEFAULT 0");
    public static final Property.BooleanProperty isLikedColumn = new Property.BooleanProperty(downloadTable, "isLiked", "DEFAULT 0");
    public static final Property.StringProperty ogImageUrlColumn = new Property.StringProperty(downloadTable, "ogImageUrl", "DEFAULT ''");
    public static final Property.BooleanProperty externalLinkEnabledColumn = new Property.BooleanProperty(downloadTable, "externalLinkEnabled", "DEFAULT 0");
    public static final Property.StringProperty externalLinkColumn = new Property.StringProperty(downloadTable, "externalLink", "DEFAULT ''");
    /**
     * These four columns hold download state. They start at 0, false, false and '', and both
     * entry-based mappers reset them to exactly those values.
     */
    public static final Property.IntegerProperty percentCompletedColumn = new Property.IntegerProperty(downloadTable, "percentCompleted", "DEFAULT 0");
    public static final Property.BooleanProperty isCompletedColumn = new Property.BooleanProperty(downloadTable, "isCompleted", "DEFAULT 0");
    public static final Property.BooleanProperty isErrorColumn = new Property.BooleanProperty(downloadTable, "isError", "DEFAULT 0");
    public static final Property.StringProperty errorMsgColumn = new Property.StringProperty(downloadTable, "errorMsg", "DEFAULT ''");
    /**
     * fromSongEntry sets fileSize to 0 and leaves both timestamps alone. fromMusicVideoEntry
     * copies the entry's fileSize and sets both timestamps to the current time in milliseconds.
     */
    public static final Property.LongProperty fileSizeColumn = new Property.LongProperty(downloadTable, "fileSize", "DEFAULT 0");
    public static final Property.LongProperty createdAtColumn = new Property.LongProperty(downloadTable, "createdAt", "DEFAULT 0");
    public static final Property.LongProperty updatedAtColumn = new Property.LongProperty(downloadTable, "updatedAt", "DEFAULT 0");

    static {
        // Fills the array in declaration order, with the key at index 0. Each slot from 0 to 41 is
        // assigned exactly once, so no null is left for code that walks the array.
        columns[0] = idColumn;
        columns[1] = songIdColumn;
        columns[2] = titleColumn;
        columns[3] = thumbnailColumn;
        columns[4] = rootObjectTypeColumn;
        columns[5] = rootObjectIdColumn;
        columns[6] = userIdColumn;
        columns[7] = groupIdColumn;
        columns[8] = albumIdColumn;
        columns[9] = albumTitleColumn;
        columns[10] = orderIndexColumn;
        columns[11] = durationColumn;
        columns[12] = lyricColumn;
        columns[13] = gotLyricColumn;
        columns[14] = beatUrlColumn;
        columns[15] = gotBeatColumn;
        columns[16] = enabledYoutubeColumn;
        columns[17] = youtubeIdColumn;
        columns[18] = enabledSoundCloudColumn;
        columns[19] = soundCloudIdColumn;
        columns[20] = streamUrlColumn;
        columns[21] = music128UrlColumn;
        columns[22] = music320UrlColumn;
        columns[23] = musicLosslessUrlColumn;
        columns[24] = downloadPathColumn;
        columns[25] = filePathColumn;
        columns[26] = artistNameColumn;
        columns[27] = updatedDateStringColumn;
        columns[28] = likeCountColumn;
        columns[29] = commentCountColumn;
        columns[30] = viewsCountColumn;
        columns[31] = isLikedColumn;
        columns[32] = ogImageUrlColumn;
        columns[33] = externalLinkEnabledColumn;
        columns[34] = externalLinkColumn;
        columns[35] = percentCompletedColumn;
        columns[36] = isCompletedColumn;
        columns[37] = isErrorColumn;
        columns[38] = errorMsgColumn;
        columns[39] = fileSizeColumn;
        columns[40] = createdAtColumn;
        columns[41] = updatedAtColumn;
    }

    /**
     * Returns the same key column that was registered with setIdProperty above.
     */
    @Override
    public Property.LongProperty i() {
        return idColumn;
    }

    /**
     * Uses super.a so it reaches the superclass method, not this class's a(long) override below.
     * That override calls setId, so a plain call here would recurse without end. Returns this so
     * calls can chain.
     */
    public DownloadEntity setId(long id) {
        super.a(id);
        return this;
    }

    /**
     * A single static instance serves every DownloadEntity. It holds forty-one entries, one per
     * data column, and none for _id.
     */
    protected static final ContentValues defaultValues = new ContentValues();

    static {
        // Each entry mirrors its column's SQL DEFAULT. Long columns get 0L and integer columns get
        // 0, so ContentValues stores a Long or an Integer to match the property type; boolean
        // columns get false.
        defaultValues.put(songIdColumn.getName(), "");
        defaultValues.put(titleColumn.getName(), "");
        defaultValues.put(thumbnailColumn.getName(), "");
        defaultValues.put(rootObjectTypeColumn.getName(), "");
        defaultValues.put(rootObjectIdColumn.getName(), "");
        defaultValues.put(userIdColumn.getName(), "");
        defaultValues.put(groupIdColumn.getName(), "");
        defaultValues.put(albumIdColumn.getName(), "");
        defaultValues.put(albumTitleColumn.getName(), "");
        defaultValues.put(orderIndexColumn.getName(), 0L);
        defaultValues.put(durationColumn.getName(), 0);
        defaultValues.put(lyricColumn.getName(), "");
        defaultValues.put(gotLyricColumn.getName(), false);
        defaultValues.put(beatUrlColumn.getName(), "");
        defaultValues.put(gotBeatColumn.getName(), false);
        defaultValues.put(enabledYoutubeColumn.getName(), false);
        defaultValues.put(youtubeIdColumn.getName(), "");
        defaultValues.put(enabledSoundCloudColumn.getName(), false);
        defaultValues.put(soundCloudIdColumn.getName(), "");
        defaultValues.put(streamUrlColumn.getName(), "");
        defaultValues.put(music128UrlColumn.getName(), "");
        defaultValues.put(music320UrlColumn.getName(), "");
        defaultValues.put(musicLosslessUrlColumn.getName(), "");
        defaultValues.put(downloadPathColumn.getName(), "");
        defaultValues.put(filePathColumn.getName(), "");
        defaultValues.put(artistNameColumn.getName(), "");
        defaultValues.put(updatedDateStringColumn.getName(), "");
        defaultValues.put(likeCountColumn.getName(), 0);
        defaultValues.put(commentCountColumn.getName(), 0);
        defaultValues.put(viewsCountColumn.getName(), 0);
        defaultValues.put(isLikedColumn.getName(), false);
        defaultValues.put(ogImageUrlColumn.getName(), "");
        defaultValues.put(externalLinkEnabledColumn.getName(), false);
        defaultValues.put(externalLinkColumn.getName(), "");
        defaultValues.put(percentCompletedColumn.getName(), 0);
        defaultValues.put(isCompletedColumn.getName(), false);
        defaultValues.put(isErrorColumn.getName(), false);
        defaultValues.put(errorMsgColumn.getName(), "");
        defaultValues.put(fileSizeColumn.getName(), 0L);
        defaultValues.put(createdAtColumn.getName(), 0L);
        defaultValues.put(updatedAtColumn.getName(), 0L);
    }

    /**
     * Returns the shared static ContentValues itself, not a copy, so any change made to the
     * returned object changes the defaults seen by every DownloadEntity.
     */
    @Override
    public ContentValues a() {
        return defaultValues;
    }

    /**
     * Routes clone through copy, so clone, copy and e all yield the same kind of result; this
     * override never throws CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Casts the result of the superclass e() to DownloadEntity. It has to name super.e()
     * explicitly, because this class's own e() calls copy and an unqualified e() here would loop
     * forever.
     */
    public DownloadEntity copy() {
        return (DownloadEntity) super.e();
    }

    /**
     * Sends callers that hold only an AbstractModel through copy, so they get the same result that
     * copy gives.
     */
    @Override
    public AbstractModel e() {
        return copy();
    }

    /**
     * Android reads a public static CREATOR field when it rebuilds a Parcelable object from a
     * Parcel; this one is built from DownloadEntity.class.
     */
    public static final Parcelable.Creator<DownloadEntity> CREATOR
            = new AbstractModel.b<DownloadEntity>(DownloadEntity.class);

    /**
     * Calls setId, which reaches the superclass a(long) through super and returns this, so this
     * override and setId behave the same.
     */
    @Override
    public TableModel a(long id) {
        return setId(id);
    }

    /**
     * SongId
     */
    public String getSongId() {
        // Each getter returns the inherited a called with its column, typed by that column's
        // Property class. Each setter calls the inherited b with its column and the value, then
        // returns this so calls can chain.
        return a(songIdColumn);
    }

    public DownloadEntity setSongId(String value) {
        b(songIdColumn, value);
        return this;
    }

    /**
     * Title
     */
    public String getTitle() {
        return a(titleColumn);
    }

    public DownloadEntity setTitle(String value) {
        b(titleColumn, value);
        return this;
    }

    /**
     * Thumbnail
     */
    public String getThumbnail() {
        return a(thumbnailColumn);
    }

    public DownloadEntity setThumbnail(String value) {
        b(thumbnailColumn, value);
        return this;
    }

    /**
     * RootObjectType
     */
    public String getRootObjectType() {
        return a(rootObjectTypeColumn);
    }

    public DownloadEntity setRootObjectType(String value) {
        b(rootObjectTypeColumn, value);
        return this;
    }

    /**
     * RootObjectId
     */
    public String getRootObjectId() {
        return a(rootObjectIdColumn);
    }

    public DownloadEntity setRootObjectId(String value) {
        b(rootObjectIdColumn, value);
        return this;
    }

    /**
     * UserId
     */
    public String getUserId() {
        return a(userIdColumn);
    }

    public DownloadEntity setUserId(String value) {
        b(userIdColumn, value);
        return this;
    }

    /**
     * GroupId
     */
    public String getGroupId() {
        return a(groupIdColumn);
    }

    public DownloadEntity setGroupId(String value) {
        b(groupIdColumn, value);
        return this;
    }

    /**
     * AlbumId
     */
    public String getAlbumId() {
        return a(albumIdColumn);
    }

    public DownloadEntity setAlbumId(String value) {
        b(albumIdColumn, value);
        return this;
    }

    /**
     * AlbumTitle
     */
    public String getAlbumTitle() {
        return a(albumTitleColumn);
    }

    public DownloadEntity setAlbumTitle(String value) {
        b(albumTitleColumn, value);
        return this;
    }

    /**
     * OrderIndex
     */
    public Long getOrderIndex() {
        // copyEntity, fromSongEntry and fromMusicVideoEntry each write this column, so it is set
        // on every mapping path.
        return a(orderIndexColumn);
    }

    public DownloadEntity setOrderIndex(Long value) {
        b(orderIndexColumn, value);
        return this;
    }

    /**
     * Duration
     */
    public Integer getDuration() {
        return a(durationColumn);
    }

    public DownloadEntity setDuration(Integer value) {
        b(durationColumn, value);
        return this;
    }

    /**
     * Lyric
     */
    public String getLyric() {
        return a(lyricColumn);
    }

    public DownloadEntity setLyric(String value) {
        b(lyricColumn, value);
        return this;
    }

    /**
     * GotLyric
     */
    public Boolean getGotLyric() {
        // For rows filled by fromMusicVideoEntry, this flag holds the entry's isLive value.
        return a(gotLyricColumn);
    }

    public DownloadEntity setGotLyric(Boolean value) {
        b(gotLyricColumn, value);
        return this;
    }

    /**
     * BeatUrl
     */
    public String getBeatUrl() {
        // fromMusicVideoEntry writes the entry's fallbackTitle into this column.
        return a(beatUrlColumn);
    }

    public DownloadEntity setBeatUrl(String value) {
        b(beatUrlColumn, value);
        return this;
    }

    /**
     * GotBeat
     */
    public Boolean getGotBeat() {
        // fromMusicVideoEntry writes the entry's isPremium value into this flag.
        return a(gotBeatColumn);
    }

    public DownloadEntity setGotBeat(Boolean value) {
        b(gotBeatColumn, value);
        return this;
    }

    /**
     * EnabledYoutube
     */
    public Boolean getEnabledYoutube() {
        // fromMusicVideoEntry writes the entry's isFavorite value into this flag.
        return a(enabledYoutubeColumn);
    }

    public DownloadEntity setEnabledYoutube(Boolean value) {
        b(enabledYoutubeColumn, value);
        return this;
    }

    /**
     * YoutubeId
     */
    public String getYoutubeId() {
        return a(youtubeIdColumn);
    }

    public DownloadEntity setYoutubeId(String value) {
        b(youtubeIdColumn, value);
        return this;
    }

    /**
     * EnabledSoundCloud
     */
    public Boolean getEnabledSoundCloud() {
        // fromMusicVideoEntry writes the entry's isEpisodic value into this flag.
        return a(enabledSoundCloudColumn);
    }

    public DownloadEntity setEnabledSoundCloud(Boolean value) {
        b(enabledSoundCloudColumn, value);
        return this;
    }

    /**
     * SoundCloudId
     */
    public String getSoundCloudId() {
        // fromMusicVideoEntry writes the entry's videoId into this column.
        return a(soundCloudIdColumn);
    }

    public DownloadEntity setSoundCloudId(String value) {
        b(soundCloudIdColumn, value);
        return this;
    }

    /**
     * StreamUrl
     */
    public String getStreamUrl() {
        // fromSongEntry, fromMusicVideoEntry and copyEntity all write this column; the music video
        // path takes it from videoUrl.
        return a(streamUrlColumn);
    }

    public DownloadEntity setStreamUrl(String value) {
        b(streamUrlColumn, value);
        return this;
    }

    /**
     * Music128Url
     */
    public String getMusic128Url() {
        return a(music128UrlColumn);
    }

    public DownloadEntity setMusic128Url(String value) {
        b(music128UrlColumn, value);
        return this;
    }

    /**
     * Music320Url
     */
    public String getMusic320Url() {
        return a(music320UrlColumn);
    }

    public DownloadEntity setMusic320Url(String value) {
        b(music320UrlColumn, value);
        return this;
    }

    /**
     * MusicLosslessUrl
     */
    public String getMusicLosslessUrl() {
        return a(musicLosslessUrlColumn);
    }

    public DownloadEntity setMusicLosslessUrl(String value) {
        b(musicLosslessUrlColumn, value);
        return this;
    }

    /**
     * DownloadPath
     */
    public String getDownloadPath() {
        return a(downloadPathColumn);
    }

    public DownloadEntity setDownloadPath(String value) {
        b(downloadPathColumn, value);
        return this;
    }

    /**
     * FilePath
     */
    public String getFilePath() {
        return a(filePathColumn);
    }

    public DownloadEntity setFilePath(String value) {
        b(filePathColumn, value);
        return this;
    }

    /**
     * ArtistName
     */
    public String getArtistName() {
        return a(artistNameColumn);
    }

    public DownloadEntity setArtistName(String value) {
        b(artistNameColumn, value);
        return this;
    }

    /**
     * UpdatedDateString
     */
    public String getUpdatedDateString() {
        return a(updatedDateStringColumn);
    }

    public DownloadEntity setUpdatedDateString(String value) {
        b(updatedDateStringColumn, value);
        return this;
    }

    /**
     * LikeCount
     */
    public Integer getLikeCount() {
        return a(likeCountColumn);
    }

    public DownloadEntity setLikeCount(Integer value) {
        b(likeCountColumn, value);
        return this;
    }

    /**
     * CommentCount
     */
    public Integer getCommentCount() {
        return a(commentCountColumn);
    }

    public DownloadEntity setCommentCount(Integer value) {
        b(commentCountColumn, value);
        return this;
    }

    /**
     * ViewsCount
     */
    public Integer getViewsCount() {
        return a(viewsCountColumn);
    }

    public DownloadEntity setViewsCount(Integer value) {
        b(viewsCountColumn, value);
        return this;
    }

    /**
     * IsLiked
     */
    public Boolean getIsLiked() {
        return a(isLikedColumn);
    }

    public DownloadEntity setIsLiked(Boolean value) {
        b(isLikedColumn, value);
        return this;
    }

    /**
     * OgImageUrl
     */
    public String getOgImageUrl() {
        return a(ogImageUrlColumn);
    }

    public DownloadEntity setOgImageUrl(String value) {
        b(ogImageUrlColumn, value);
        return this;
    }

    /**
     * ExternalLinkEnabled
     */
    public Boolean getExternalLinkEnabled() {
        return a(externalLinkEnabledColumn);
    }

    public DownloadEntity setExternalLinkEnabled(Boolean value) {
        b(externalLinkEnabledColumn, value);
        return this;
    }

    /**
     * ExternalLink
     */
    public String getExternalLink() {
        return a(externalLinkColumn);
    }

    public DownloadEntity setExternalLink(String value) {
        b(externalLinkColumn, value);
        return this;
    }

    /**
     * PercentCompleted
     */
    public Integer getPercentCompleted() {
        // Both entry-based mappers start this at 0, and copyEntity carries the source value over
        // unchanged.
        return a(percentCompletedColumn);
    }

    public DownloadEntity setPercentCompleted(Integer value) {
        b(percentCompletedColumn, value);
        return this;
    }

    /**
     * IsCompleted
     */
    public Boolean getIsCompleted() {
        return a(isCompletedColumn);
    }

    public DownloadEntity setIsCompleted(Boolean value) {
        b(isCompletedColumn, value);
        return this;
    }

    /**
     * IsError
     */
    public Boolean getIsError() {
        // Both entry-based mappers clear this flag and set errorMsg to '' in the same pass, so the
        // two are reset together.
        return a(isErrorColumn);
    }

    public DownloadEntity setIsError(Boolean value) {
        b(isErrorColumn, value);
        return this;
    }

    /**
     * ErrorMsg
     */
    public String getErrorMsg() {
        return a(errorMsgColumn);
    }

    public DownloadEntity setErrorMsg(String value) {
        b(errorMsgColumn, value);
        return this;
    }

    /**
     * FileSize
     */
    public Long getFileSize() {
        // Holds 0L after fromSongEntry and the entry's own size after fromMusicVideoEntry.
        return a(fileSizeColumn);
    }

    public DownloadEntity setFileSize(Long value) {
        b(fileSizeColumn, value);
        return this;
    }

    /**
     * CreatedAt
     */
    public Long getCreatedAt() {
        // fromSongEntry never sets this, so after that mapping the target keeps whatever value it
        // already held.
        return a(createdAtColumn);
    }

    public DownloadEntity setCreatedAt(Long value) {
        b(createdAtColumn, value);
        return this;
    }

    /**
     * UpdatedAt
     */
    public Long getUpdatedAt() {
        return a(updatedAtColumn);
    }

    /**
     * fromMusicVideoEntry passes new Date().getTime() here, which is milliseconds since the epoch.
     */
    public DownloadEntity setUpdatedAt(Long value) {
        b(updatedAtColumn, value);
        return this;
    }

}
