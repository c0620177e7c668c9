/*
 * Stores and reads download records keyed by song id, using one database handle built from
 * AppDatabaseHelper. initialize must run before any other call, because every query goes through
 * getDatabase, which throws if the handle is missing. save reads before it writes: it looks up the
 * stored record for the song id, copies the incoming values onto that record or onto a new entity,
 * and passes the result to the database. getAll reads every row in createdAt order and rebuilds
 * each entity column by column.
 */
package app.ui.nowplaying;

import android.content.Context;

import java.util.ArrayList;

import orion.app.entity.DownloadEntity;
import orion.app.entity.DownloadEntityMapper;

public class DownloadRepository {

    /**
     * Shared by all the static methods; null until initialize runs and left unchanged after that.
     */
    private static com.yahoo.squidb.data.b database;

    public static void initialize(Context appContext) {
        // Later calls keep the first handle, so the helper is always built with the Context from
        // the first call.
        if (database == null) {
            com.yahoo.squidb.data.b db = new com.yahoo.squidb.data.b(new AppDatabaseHelper(appContext));
            database = db;
        }
    }

    private static com.yahoo.squidb.data.b getDatabase() {
        if (database == null) {
            // Fails at once with a message naming the required setup order, instead of letting a
            // null handle fail somewhere later.
            throw new NullPointerException("initialize() must be called in the Application class");
        }
        return database;
    }

    public static boolean save(DownloadEntity entity) {
        // When a stored record exists it becomes the object that is written; a new entity is
        // created only when the lookup returns null.
        DownloadEntity downloadEntity = DownloadRepository.findByKey(entity.getSongId());
        if (downloadEntity == null) {
            downloadEntity = new DownloadEntity();
        }
        // The object written below is downloadEntity, not the caller's object, so the incoming
        // values reach the database only through this copy.
        DownloadEntityMapper.copyEntity(downloadEntity, entity);
        com.yahoo.squidb.data.b db = DownloadRepository.getDatabase();
        return db.a(downloadEntity);
    }

    public static DownloadEntity findByKey(String songId) {
        // Filters on songIdColumn equal to the given id; save treats a null result as meaning
        // there is no record yet.
        Query query = Query.select().where(DownloadEntity.songIdColumn.eq(songId));
        com.yahoo.squidb.data.b db = DownloadRepository.getDatabase();
        return db.b(DownloadEntity.class, query);
    }

    public static int deleteByKey(String songId) {
        com.yahoo.squidb.data.b db = DownloadRepository.getDatabase();
        // Uses the same songId criterion as findByKey, so both methods address the same rows; the
        // int from the call is returned as-is.
        return db.a(DownloadEntity.class, DownloadEntity.songIdColumn.eq(songId));
    }


    public static ArrayList<DownloadEntity> getAll() {
        ArrayList<DownloadEntity> list = new ArrayList<DownloadEntity>();
        Query query = Query.select();

        // The column is named by a string literal here, so renaming createdAt means changing this
        // literal as well.
        query.orderBy(Order.of("createdAt"));

        com.yahoo.squidb.data.b db = DownloadRepository.getDatabase();
        com.yahoo.squidb.data.c cursor = db.a(DownloadEntity.class, query);

        // The try/finally closes the cursor even if reading a row throws partway through.
        try {
            while (cursor.moveToNext()) {
                // Each row gets its own new entity, with every field copied from its matching
                // column; a column added to DownloadEntity must be added here too, or getAll
                // leaves that field at its default.
                DownloadEntity entity = new DownloadEntity();

                entity.setSongId(cursor.a(DownloadEntity.songIdColumn));
                entity.setTitle(cursor.a(DownloadEntity.titleColumn));
                entity.setThumbnail(cursor.a(DownloadEntity.thumbnailColumn));
                entity.setRootObjectId(cursor.a(DownloadEntity.rootObjectIdColumn));
                entity.setRootObjectType(cursor.a(DownloadEntity.rootObjectTypeColumn));
                entity.setUserId(cursor.a(DownloadEntity.userIdColumn));
                entity.setGroupId(cursor.a(DownloadEntity.groupIdColumn));
                entity.setAlbumId(cursor.a(DownloadEntity.albumIdColumn));
                entity.setAlbumTitle(cursor.a(DownloadEntity.albumTitleColumn));
                entity.setOrderIndex(cursor.a(DownloadEntity.orderIndexColumn));
                entity.setDuration(cursor.a(DownloadEntity.durationColumn));
                entity.setLyric(cursor.a(DownloadEntity.lyricColumn));
                entity.setGotLyric(cursor.a(DownloadEntity.gotLyricColumn));
                entity.setBeatUrl(cursor.a(DownloadEntity.beatUrlColumn));
                entity.setGotBeat(cursor.a(DownloadEntity.gotBeatColumn));
                entity.setEnabledYoutube(cursor.a(DownloadEntity.enabledYoutubeColumn));
                entity.setYoutubeId(cursor.a(DownloadEntity.youtubeIdColumn));
                entity.setEnabledSoundCloud(cursor.a(DownloadEntity.enabledSoundCloudColumn));
                entity.setSoundCloudId(cursor.a(DownloadEntity.soundCloudIdColumn));
                entity.setStreamUrl(cursor.a(DownloadEntity.streamUrlColumn));
                entity.setMusic128Url(cursor.a(DownloadEntity.music128UrlColumn));
                entity.setMusic320Url(cursor.a(DownloadEntity.music320UrlColumn));
                entity.setMusicLosslessUrl(cursor.a(DownloadEntity.musicLosslessUrlColumn));
                entity.setDownloadPath(cursor.a(DownloadEntity.downloadPathColumn));
                entity.setFilePath(cursor.a(DownloadEntity.filePathColumn));
                entity.setArtistName(cursor.a(DownloadEntity.artistNameColumn));
                entity.setUpdatedDateString(cursor.a(DownloadEntity.updatedDateStringColumn));
                entity.setLikeCount(cursor.a(DownloadEntity.likeCountColumn));
                entity.setCommentCount(cursor.a(DownloadEntity.commentCountColumn));
                entity.setViewsCount(cursor.a(DownloadEntity.viewsCountColumn));
                entity.setIsLiked(cursor.a(DownloadEntity.isLikedColumn));
                entity.setOgImageUrl(cursor.a(DownloadEntity.ogImageUrlColumn));
                entity.setExternalLinkEnabled(cursor.a(DownloadEntity.externalLinkEnabledColumn));
                entity.setExternalLink(cursor.a(DownloadEntity.externalLinkColumn));
                entity.setPercentCompleted(cursor.a(DownloadEntity.percentCompletedColumn));
                entity.setIsCompleted(cursor.a(DownloadEntity.isCompletedColumn));
                entity.setIsError(cursor.a(DownloadEntity.isErrorColumn));
                entity.setErrorMsg(cursor.a(DownloadEntity.errorMsgColumn));
                entity.setFileSize(cursor.a(DownloadEntity.fileSizeColumn));
                entity.setCreatedAt(cursor.a(DownloadEntity.createdAtColumn));
                entity.setUpdatedAt(cursor.a(DownloadEntity.updatedAtColumn));

                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        // Empty, not null, when the query returns no rows.
        return list;
    }
}
