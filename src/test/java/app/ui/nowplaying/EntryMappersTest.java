/*
 * Pins down how each mapper moves backend keys into entry fields, many of them under names unlike
 * the keys, and checks that the Parcelable entries keep their fields through a Bundle and a
 * Parcel. Every mapper test parses a JSON literal with ApiResponse, hands the resulting map to the
 * mapper and asserts field by field, including what happens when keys are missing. liveMatch
 * builds the one rich entry that both the mapper test and the parcel test reuse. roundTrip
 * performs the marshalling that the Parcelable checks depend on.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.genre.GenreMapParser;
import orion.lib.services.installation.model.AccessLogEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.likecomment.model.ReplyEntry;
import orion.lib.services.musicvideo.model.EpisodeVideoEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsEntryParser;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The mappers on response maps as ApiResponse reads them from the backend's JSON, and the entries
 * that travel in Intents and Bundles through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryMappersTest {

    /**
     * The timestamp fed to every mapped date field; DATE_MS is the same instant in epoch
     * milliseconds, which the parsed Date values must equal.
     */
    private static final String DATE = "2026-12-15T12:00:00.000Z";
    private static final long DATE_MS = 1797336000000L;

    /**
     * org.json accepts the unquoted keys and single-quoted strings in the literals below, which
     * keeps them short.
     */
    private static Map response(String json) throws Exception {
        return new ApiResponse(new JSONObject(json)).getData();
    }

    /**
     * A live match with two episodes: the first has its own id, type and video, the second only a
     * title, so the episode mapping's fallbacks can be checked.
     */
    private static MusicVideoEntry liveMatch() throws Exception {
        MusicVideoEntry entry = new MusicVideoEntry();
        MusicVideoMapper.populate(response("{id:'m1', title:'Final', type:'live', f_video360:'v/m1.mp4',"
                + "f_thumbnail:'http://img/m1.jpg', duration:95, vipOnly:true, udId:7, team1:'A', team2:'B',"
                + "releaseDate:'" + DATE + "', status:'ongoing', likesCount:3, episodes:["
                + "{id:'e1', type:'tv', title:'Half 1', f_video360:'http://v/e1.mp4'}, {title:'Half 2'}]}"), entry);
        return entry;
    }

    @Test
    public void musicVideoMapperMapsEntryAndEpisodes() throws Exception {
        MusicVideoEntry entry = liveMatch();
        assertEquals("m1", entry.id);
        assertEquals("Final", entry.channelName);
        // A relative f_video360 gets the media base address in front, while the episode's absolute
        // address below is kept as it is.
        assertEquals(ApiEndpoints.getInstance().getMediaUrl() + "/v/m1.mp4", entry.videoUrl);
        assertEquals("http://img/m1.jpg", entry.subtitle);
        // For type live the cover is the live address built from the id rather than the thumbnail,
        // which goes to subtitle.
        assertEquals(ImageResizer.liveUrl("m1"), entry.coverUrl);
        assertEquals(95, entry.durationSec);
        // vipOnly lands in isHd, udId in videoId as text, team1 and team2 in genreName and
        // directorName, and status in shareUrl.
        assertTrue(entry.isHd);
        assertEquals("7", entry.videoId);
        assertEquals("A", entry.genreName);
        assertEquals("B", entry.directorName);
        assertEquals("ongoing", entry.shareUrl);
        assertEquals(DATE_MS, entry.releaseDate.getTime());
        assertEquals(3, entry.likeCount);

        assertEquals(2, entry.episodes.size());
        EpisodeVideoEntry first = entry.episodes.get(0);
        assertEquals("Half 1", first.channelName);
        assertEquals("http://v/e1.mp4", first.videoUrl);
        // episodes take the parent's type and id; a live one without a video plays the parent's live URL
        assertEquals("live", first.description);
        assertEquals("m1", first.id);
        assertEquals(ImageResizer.liveUrl("m1"), entry.episodes.get(1).videoUrl);
    }

    @Test
    public void commentMapperMapsOwnerAndReplies() throws Exception {
        CommentEntry comment = new CommentEntry();
        CommentMapper.populate(response("{id:'_c1', message:'Hi', userId:'u1', likesCount:2, created:'" + DATE + "',"
                + "owner:{id:'u1', name:'Lan', email:'lan@example.com'},"
                + "replies:[{id:'_c2', message:'Re', owner:{name:'Minh'}, replies:[]}]}"), comment);
        // The leading underscore of the backend id is dropped: "_c1" maps to "c1", and the nested
        // reply's "_c2" maps to "c2".
        assertEquals("c1", comment.id);
        // message is stored in userName; the owner's name and email go to authorRole and authorId.
        assertEquals("Hi", comment.userName);
        assertEquals("u1", comment.userId);
        assertEquals(2, comment.likeCount);
        assertEquals(DATE_MS, comment.createdDate.getTime());
        assertEquals("Lan", comment.authorRole);
        assertEquals("lan@example.com", comment.authorId);

        assertEquals(1, comment.replies.size());
        ReplyEntry reply = comment.replies.get(0);
        assertEquals("c2", reply.id);
        assertEquals("Re", reply.userName);
        assertEquals("Minh", reply.authorRole);
        assertTrue(reply.replies.isEmpty());

        // Without owner or replies keys, both fields stay null rather than empty.
        CommentEntry bare = new CommentEntry();
        CommentMapper.populate(response("{id:'c3', message:'x'}"), bare);
        assertNull(bare.authorRole);
        assertNull(bare.replies);
    }

    @Test
    public void newsParserMapsEntry() throws Exception {
        NewsEntry news = new NewsEntry();
        // The news parser keeps most key names; commentsCount goes to commentCount, and sourceDate
        // is parsed into a Date.
        NewsEntryParser.fillFromMap(response("{id:'401', title:'T', text:'Body', link:'http://l/401', icon:'i.png',"
                + "cover:'c.png', published:true, sourceDate:'" + DATE + "', commentsCount:4}"), news);
        assertEquals("401", news.id);
        assertEquals("T", news.title);
        assertEquals("Body", news.text);
        assertEquals("http://l/401", news.link);
        assertEquals("i.png", news.icon);
        assertEquals("c.png", news.cover);
        assertTrue(news.published);
        assertEquals(DATE_MS, news.sourceDate.getTime());
        assertEquals(4, news.commentCount);
    }

    @Test
    public void genreParserMapsSectionsAndTheirVideos() throws Exception {
        GenreEntry banner = new GenreEntry();
        // Each genreObjs item adds its obj as a MusicVideoEntry, with the item's genreId copied
        // into posterUrl.
        GenreMapParser.fillFromMap(response("{id:'g1', name:'Phim', objectType:'MusicVideo', defaultText:'banner',"
                + "genreObjs:[{genreId:'g1', obj:{id:'m5', title:'Movie', type:'movie'}}]}"), banner);
        assertEquals("Phim", banner.name);
        assertEquals("MusicVideo", banner.objectType);
        // defaultText "banner" makes the genre featured.
        assertTrue(banner.featured);
        assertEquals(1, banner.musicVideos.size());
        assertEquals("m5", banner.musicVideos.get(0).id);
        assertEquals("Movie", banner.musicVideos.get(0).channelName);
        assertEquals("g1", banner.musicVideos.get(0).posterUrl);

        // A "list" genre with an id is not featured and, with no genreObjs, keeps musicVideos
        // null; the same text without an id counts as featured.
        GenreEntry plain = new GenreEntry();
        GenreMapParser.fillFromMap(response("{id:'g2', name:'Hài', defaultText:'list'}"), plain);
        assertFalse(plain.featured);
        assertNull(plain.musicVideos);
        GenreEntry noId = new GenreEntry();
        GenreMapParser.fillFromMap(response("{name:'Top', defaultText:'list'}"), noId);
        assertTrue(noId.featured);
    }

    @Test
    public void appConfigMapperMapsTopLevelAndExtras() throws Exception {
        AppConfig config = new AppConfig();
        // Top-level keys map directly; downloadAllowed, ytApiKey, advertiser, the poll settings,
        // hasProVersion and ytCollections are read from the nested extras object.
        AppConfigMapper.mapAppConfig(response("{id:'1', appId:'orion.app', name:'Orion', layoutId:'BongDaLayout1',"
                + "guestAllowed:true, authRequired:true, maxLimit:20, androidInhouseUrl:'http://in',"
                + "extras:{downloadAllowed:1, ytApiKey:'K', advertiser:2, pollTime:60, pollUrl:'http://p',"
                + "hasProVersion:true, bannerEnabled:false, ytCollections:[{name:'Goals', playlistId:'PL1'}]}}"), config);
        assertEquals("orion.app", config.appId);
        assertEquals("BongDaLayout1", config.layoutId);
        assertTrue(config.guestAllowed);
        assertTrue(config.authRequired);
        assertEquals(20, config.maxLimit);
        assertEquals("http://in", config.androidInhouseUrl);
        assertTrue(config.downloadAllowed);
        assertEquals("K", config.ytApiKey);
        assertEquals(2, config.advertiser);
        assertEquals(60, config.pollTime);
        assertEquals("http://p", config.pollUrl);
        assertTrue(config.hasProVersion);
        // ytCollections stays a list of maps that are read by key.
        assertEquals("PL1", config.ytCollections.get(0).get("playlistId"));

        // without extras the defaults stay; downloadAllowed is on only for exactly 1
        AppConfig bare = new AppConfig();
        AppConfigMapper.mapAppConfig(response("{appId:'orion.app', layoutId:'MusyAppLayout1'}"), bare);
        assertEquals(-1, bare.advertiser);
        assertFalse(bare.downloadAllowed);
        AppConfig two = new AppConfig();
        AppConfigMapper.mapAppConfig(response("{extras:{downloadAllowed:2}}"), two);
        assertFalse(two.downloadAllowed);
    }

    @Test
    public void accessLogAndUserMappersMapEntries() throws Exception {
        AccessLogEntry log = new AccessLogEntry();
        // shouldUpdate feeds updateAvailable, and the number 1 in downloadRequired reads as true.
        AccessLogMapper.populate(response("{id:'l1', shouldUpdate:true, updateRequired:false, downloadRequired:1}"), log);
        assertTrue(log.updateAvailable);
        assertFalse(log.updateRequired);
        assertTrue(log.downloadRequired);

        UserEntry user = new UserEntry();
        // f_avatar is stored in avatarUrl; the boolean flags map one to one.
        UserEntryMapper.apply(response("{id:'u1', name:'Lan', email:'lan@example.com', f_avatar:'http://a/u1.jpg',"
                + "admin:false, subscribed:true, active:true, blocked:false}"), user);
        assertEquals("u1", user.id);
        assertEquals("Lan", user.name);
        assertEquals("lan@example.com", user.email);
        assertEquals("http://a/u1.jpg", user.avatarUrl);
        assertTrue(user.subscribed);
        assertTrue(user.active);
        assertFalse(user.admin);
    }

    /** Marshals the entry in a Bundle as an Intent's extras are, and reads it back. */
    private static <T extends Parcelable> T roundTrip(T entry) {
        Bundle extras = new Bundle();
        extras.putParcelable("entry", entry);
        // Write, rewind to position 0, then read: without setDataPosition the read would start
        // past the written data.
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The entry's class loader lets the Bundle resolve the app's own Parcelable classes.
        Bundle read = parcel.readBundle(entry.getClass().getClassLoader());
        parcel.recycle();
        T copy = read.getParcelable("entry");
        // The class check catches an entry read back as a different class, such as an
        // EpisodeVideoEntry in a list.
        assertEquals(entry.getClass(), copy.getClass());
        return copy;
    }

    @Test
    public void parcelableEntriesSurviveParcelRoundTrip() throws Exception {
        // The live match carries nested episodes and a Date, so the round trip covers nested
        // Parcelables and the date's encoding.
        MusicVideoEntry video = roundTrip(liveMatch());
        assertEquals("m1", video.id);
        assertEquals("Final", video.channelName);
        assertEquals(ImageResizer.liveUrl("m1"), video.coverUrl);
        assertEquals(DATE_MS, video.releaseDate.getTime());
        assertEquals(95, video.durationSec);
        assertTrue(video.isHd);
        assertEquals("ongoing", video.shareUrl);
        assertEquals(2, video.episodes.size());
        assertTrue(video.episodes.get(0) instanceof EpisodeVideoEntry);
        assertEquals("http://v/e1.mp4", video.episodes.get(0).videoUrl);

        UserEntry user = new UserEntry();
        user.id = "u1";
        user.name = "Lan";
        user.avatarUrl = "http://a/u1.jpg";
        user.subscribed = true;
        user = roundTrip(user);
        assertEquals("u1", user.id);
        assertEquals("Lan", user.name);
        assertEquals("http://a/u1.jpg", user.avatarUrl);
        assertTrue(user.subscribed);
        // admin was never set, so it must still read false; checking an unset flag beside a set
        // one shows the booleans are not read out of order.
        assertFalse(user.admin);

        CommentEntry comment = new CommentEntry();
        comment.id = "c1";
        comment.userName = "Hi";
        comment.authorRole = "Lan";
        // The replies list holds a ReplyEntry, so the comment's Parcelable has to write and read
        // the nested list.
        comment.replies = new ArrayList<>();
        ReplyEntry reply = new ReplyEntry();
        reply.userName = "Re";
        comment.replies.add(reply);
        comment = roundTrip(comment);
        assertEquals("c1", comment.id);
        assertEquals("Hi", comment.userName);
        assertEquals("Lan", comment.authorRole);
        assertEquals("Re", comment.replies.get(0).userName);

        SongEntry song = new SongEntry();
        song.id = "s1";
        song.title = "A Song";
        song.artistName = "Singer A";
        song.streamUrl = "http://s/1.mp3";
        song.duration = 215;
        song.gotLyric = true;
        song = roundTrip(song);
        assertEquals("s1", song.id);
        assertEquals("A Song", song.title);
        assertEquals("Singer A", song.artistName);
        assertEquals("http://s/1.mp3", song.streamUrl);
        assertEquals(215, song.duration);
        assertTrue(song.gotLyric);

        AlbumEntry album = new AlbumEntry();
        album.id = "al1";
        album.title = "Record";
        album.artistName = "Singer A";
        album.trackCount = 12;
        album = roundTrip(album);
        assertEquals("Record", album.title);
        assertEquals("Singer A", album.artistName);
        assertEquals(12, album.trackCount);

        ArtistEntry artist = new ArtistEntry();
        artist.id = "ar1";
        artist.name = "Singer A";
        artist.albumCount = 3;
        artist = roundTrip(artist);
        assertEquals("ar1", artist.id);
        assertEquals("Singer A", artist.name);
        assertEquals(3, artist.albumCount);

        // Only updateRequired is set, so the check shows that the two flags keep their own slots.
        AccessLogEntry log = new AccessLogEntry();
        log.updateRequired = true;
        log = roundTrip(log);
        assertTrue(log.updateRequired);
        assertFalse(log.updateAvailable);

        PhotoEntry photo = new PhotoEntry();
        photo.id = "p1";
        photo.imageUrl = "http://img/p1.jpg";
        photo.caption = "Team";
        photo.likeCount = 5;
        photo = roundTrip(photo);
        assertEquals("http://img/p1.jpg", photo.imageUrl);
        assertEquals("Team", photo.caption);
        assertEquals(5, photo.likeCount);

        GenreEntry genre = new GenreEntry();
        genre.id = "g1";
        genre.name = "Phim";
        genre.featured = true;
        // A genre holding a full MusicVideoEntry, whose own episodes sit one level deeper.
        genre.musicVideos = new ArrayList<>();
        genre.musicVideos.add(liveMatch());
        genre = roundTrip(genre);
        assertEquals("g1", genre.id);
        assertEquals("Phim", genre.name);
        assertTrue(genre.featured);
        assertEquals("Final", genre.musicVideos.get(0).channelName);
    }
}
