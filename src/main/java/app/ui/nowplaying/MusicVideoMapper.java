/*
 * Fills a MusicVideoEntry from a server map. It maps the base fields, copies strings by key, and
 * passes four video URLs and one more URL through ImageResizer.normalizeUrl. It also reads flags
 * and numbers, and maps each episode with this same method. The type value decides coverUrl, and
 * for a live entry, episodes without a video URL get a live URL built from the parent id.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.musicvideo.model.EpisodeVideoEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoMapper {

    public static void populate(Map map, MusicVideoEntry entry) {
        BaseMapper.mapBaseEntry(map, entry);

        entry.channelName = MapUtils.getString(map, "title");
        entry.thumbnailUrl = MapUtils.getString(map, "lyric");
        entry.subtitle = MapUtils.getString(map, "f_thumbnail");

        String videoUrl = MapUtils.getString(map, "f_video360");
        entry.videoUrl = ImageResizer.normalizeUrl(videoUrl);

        String hdVideoUrl = MapUtils.getString(map, "f_video480");
        entry.hdVideoUrl = ImageResizer.normalizeUrl(hdVideoUrl);

        String sdVideoUrl = MapUtils.getString(map, "f_video720");
        entry.sdVideoUrl = ImageResizer.normalizeUrl(sdVideoUrl);

        String mobileVideoUrl = MapUtils.getString(map, "f_video1080");
        entry.mobileVideoUrl = ImageResizer.normalizeUrl(mobileVideoUrl);

        entry.description = MapUtils.getString(map, "type");
        // type decides coverUrl. A type of live in any case, such as LIVE, sets coverUrl to
        // liveUrl(id). Any other non-empty type leaves coverUrl unchanged. An empty or missing
        // type copies videoUrl, which must therefore be set above before this point.
        if (!TextUtils.isEmpty(entry.description)) {
            if ("live".equalsIgnoreCase(entry.description)) {
                entry.coverUrl = ImageResizer.liveUrl(entry.id);
            }
        } else {
            entry.coverUrl = entry.videoUrl;
        }

        entry.fallbackTitle = MapUtils.getString(map, "f_beat");
        // fallbackTitle is read from f_beat and then normalized in the same way as the video URLs.
        entry.fallbackTitle = ImageResizer.normalizeUrl(entry.fallbackTitle);

        entry.durationSec = MapUtils.getInt(map, "duration");
        entry.isHd = MapUtils.getBoolean(map, "vipOnly");
        entry.isLive = MapUtils.getBoolean(map, "gotLyric");
        entry.isPremium = MapUtils.getBoolean(map, "gotBeat");

        entry.channelId = MapUtils.getString(map, "beId");
        entry.isFavorite = MapUtils.getBoolean(map, "beEnabled");

        int videoId = MapUtils.getInt(map, "udId");
        // udId is kept only when it is positive, so 42 becomes "42". Zero or a negative value
        // leaves videoId untouched.
        if (videoId > 0) {
            entry.videoId = String.valueOf(videoId);
        }

        entry.isEpisodic = MapUtils.getBoolean(map, "udEnabled");
        entry.publishedText = MapUtils.getString(map, "textDuration");

        List<Map> episodes = MapUtils.getList(map, "episodes");
        // With no episodes, entry.episodes keeps its previous value.
        if (!ListUtils.isEmpty(episodes)) {
            List<EpisodeVideoEntry> items = new ArrayList<>();
            for (Map item : episodes) {
                EpisodeVideoEntry episode = new EpisodeVideoEntry();
                // This calls populate again, so EpisodeVideoEntry is mapped as a MusicVideoEntry.
                // Each episode is fully mapped, including its coverUrl from its own type and any
                // nested episodes, before the lines below overwrite some of its fields.
                populate(item, episode);

                // Each episode takes the parent's description and id, replacing its own.
                episode.description = entry.description;
                episode.id = entry.id;

                // An empty video URL is filled only when the parent is live. Otherwise the episode
                // keeps its empty videoUrl.
                if (TextUtils.isEmpty(episode.videoUrl)) {
                    if ("live".equalsIgnoreCase(entry.description)) {
                        episode.videoUrl = ImageResizer.liveUrl(entry.id);
                    }
                }

                items.add(episode);
            }

            entry.episodes = items;
        }

        entry.genreName = MapUtils.getString(map, "team1");
        entry.directorName = MapUtils.getString(map, "team2");
        entry.castText = MapUtils.getString(map, "f_teamLogo1");
        entry.rightImageUrl = MapUtils.getString(map, "f_teamLogo2");
        entry.trailerUrl = MapUtils.getString(map, "description");

        entry.releaseDate = MapUtils.getDate(map, "releaseDate");

        entry.shareUrl = MapUtils.getString(map, "status");
        entry.playUrl = MapUtils.getString(map, "playUrl");
    }

}
