/*
 * Copies one songs record map into a SongEntry field by field, after the base fields, with no
 * nesting and no conversion beyond the string, int and boolean reads of MapUtils.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.song.model.SongEntry;

/**
 * Fills a SongEntry from a songs record, after the base fields. File addresses are under "f_"
 * keys, as in the other records.
 */
public class SongMapper {

    public static void fill(Map map, SongEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);
        entry.title = MapUtils.getString(map, "title");
        entry.artistName = MapUtils.getString(map, "artistName");
        entry.artistId = MapUtils.getString(map, "artistId");
        entry.albumName = MapUtils.getString(map, "albumName");
        entry.albumId = MapUtils.getString(map, "albumId");
        entry.genre = MapUtils.getString(map, "genre");
        entry.composer = MapUtils.getString(map, "composer");
        entry.releaseDate = MapUtils.getString(map, "releaseDate");
        // trackNumber is read as a string, unlike duration and order, which are read as ints.
        entry.trackNumber = MapUtils.getString(map, "trackNumber");
        entry.thumbnailUrl = MapUtils.getString(map, "f_thumbnail");
        entry.duration = MapUtils.getInt(map, "duration");
        // The stream and each quality have separate keys, so each URL is filled independently of
        // the others.
        entry.streamUrl = MapUtils.getString(map, "f_stream");
        entry.music128Url = MapUtils.getString(map, "f_music128");
        entry.music320Url = MapUtils.getString(map, "f_music320");
        entry.musicLosslessUrl = MapUtils.getString(map, "f_musicLossless");
        entry.lyric = MapUtils.getString(map, "lyric");
        // gotLyric is a flag kept apart from the lyric text, and the beat fields follow the same
        // pattern.
        entry.gotLyric = MapUtils.getBoolean(map, "gotLyric");
        entry.beatUrl = MapUtils.getString(map, "f_beat");
        entry.gotBeat = MapUtils.getBoolean(map, "gotBeat");
        // Each external source has an id and a separate enabled flag, read independently, so an id
        // can be present while its flag is false.
        entry.youtubeId = MapUtils.getString(map, "youtubeId");
        entry.youtubeEnabled = MapUtils.getBoolean(map, "youtubeEnabled");
        entry.soundCloudId = MapUtils.getString(map, "soundCloudId");
        entry.soundCloudEnabled = MapUtils.getBoolean(map, "soundCloudEnabled");
        entry.externalLink = MapUtils.getString(map, "externalLink");
        entry.externalLinkEnabled = MapUtils.getBoolean(map, "externalLinkEnabled");
        entry.ogImageUrl = MapUtils.getString(map, "f_ogImage");
        entry.rootObjectId = MapUtils.getString(map, "rootObjectId");
        entry.rootObjectType = MapUtils.getString(map, "rootObjectType");
        entry.userId = MapUtils.getString(map, "userId");
        entry.groupId = MapUtils.getString(map, "groupId");
        // The field name differs from the key here, as orderIndex comes from "order".
        entry.orderIndex = MapUtils.getInt(map, "order");
        // updatedDateString comes from "modified" and stays as text, since no date parsing happens
        // here.
        entry.updatedDateString = MapUtils.getString(map, "modified");
    }
}
