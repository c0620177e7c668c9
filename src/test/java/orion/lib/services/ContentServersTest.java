/*
 * Runs the app's content-service clients and tasks against the test backend and checks the entries
 * that reach their callbacks. setUp starts the backend and points plain-HTTP proxying at its port
 * on the loopback address, so requests to outside hosts are answered by it. It also fetches the
 * app config and waits until the YouTube API key appears, since the clients take their keys from
 * that config. Each test collects callback results into a list, polls with waitFor until they
 * arrive, and then asserts. The tests cover YouTube playlist paging and stream extraction, iTunes
 * top songs and artist albums, SoundCloud search filtering, the Billboard artist chart and a video
 * page link resolved to its stream.
 */
package orion.lib.services;

import android.net.Uri;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.ArtistChartTask;
import app.ui.nowplaying.SearchItemResult;
import app.ui.nowplaying.SimpleCallback;
import app.ui.nowplaying.TaskExecutor;
import app.ui.nowplaying.VideoOption;
import app.ui.nowplaying.YouTubeLinkTask;
import app.ui.nowplaying.YouTubeStreamTask;
import orion.app.TestBackend;
import orion.app.player.video.service.VideoPlaybackService;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.itunes.ITunesService;
import orion.lib.services.itunes.ITunesServiceCallback;
import orion.lib.services.itunes.task.ITunesTop100SongsTask;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.soundcloud.SoundcloudService;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.waitFor;

/**
 * The outside content servers' jobs, each through the app's own service or task against its
 * stand-in (stubs/): the entries that reach the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServersTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Media links keep their own hosts and reach the stand-in as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The host is fixed to the loopback address, while the port is taken from the API base
        // URL.
        System.setProperty("http.proxyPort", String.valueOf(new URL(AppSettings.getInstance().getApiBaseUrl()).getPort()));
        // The API keys come with the app config.
        AppSettings.getInstance().fetchConfig(null);
        waitFor(() -> AppSettings.getInstance().getYtApiKey() != null);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    @Test
    public void youtubePlaylistPagesAndVideoStreams() throws Exception {
        // Adds 25 video records with ids page0 to page24 and a playlist that lists them in that
        // order.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < 25; i++) {
            ids.put("page" + i);
            // Each copy is parsed from record 0's text, so put changes only the copy. Record 0
            // stays the same source for every copy.
            backend.records("youtubeVideos").add(new JSONObject(backend.records("youtubeVideos").get(0).toString()).put("id", "page" + i));
        }
        backend.records("youtubePlaylists").add(new JSONObject().put("id", "PLlong").put("videoIds", ids));
        final List<List<SearchItemResult>> pages = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
        YoutubeResultCallback<SearchItemResult> screen = new YoutubeResultCallback<SearchItemResult>() {
            @Override
            public void onResult(List<SearchItemResult> results, String nextPageToken) {
                pages.add(results);
                tokens.add(nextPageToken);
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        };
        // A null page token asks for the first page.
        YoutubeVideoRepository.INSTANCE.loadPlaylistVideos("PLlong", null, screen);
        waitFor(() -> pages.size() == 1);
        // The 25 ids come back as a page of 20 and then a page of 5, and a null token marks the
        // second page as the last.
        assertEquals(20, pages.get(0).size());
        // This entry is a copy of record 0, so its title, 225-second duration and thumbnail come
        // from that record, while its name is the id page0.
        SearchItemResult first = pages.get(0).get(0);
        assertEquals("page0", first.name);
        assertEquals("Blue Harbor - Night Drive (Official Video)", first.title);
        assertEquals(225, first.duration);
        assertEquals("http://images.example/yt/ytVideo0001.jpg", first.thumbnailUrl);
        // The token from the first page asks for the rest.
        YoutubeVideoRepository.INSTANCE.loadPlaylistVideos("PLlong", tokens.get(0), screen);
        waitFor(() -> pages.size() == 2);
        assertEquals(5, pages.get(1).size());
        assertNull(tokens.get(1));

        // The video info: muxed streams by itag (WebM left out), and a live video's HLS address.
        final List<SparseArray<VideoOption>> found = new ArrayList<>();
        // The options arrive in a SparseArray keyed by itag.
        YouTubeLinkTask linkTask = new YouTubeLinkTask(RuntimeEnvironment.getApplication()) {
            @Override
            public void onExtractionComplete(String videoId, SparseArray<VideoOption> options) {
                found.add(options);
            }
        };
        // Without web formats two muxed streams remain: itag 22 at a height of 720 and itag 18 at
        // its 360 address.
        linkTask.setIncludeWebFormats(false);
        linkTask.execute("ytVideo0001");
        waitFor(() -> found.size() == 1);
        assertEquals(2, found.get(0).size());
        assertEquals(720, found.get(0).get(22).getInfo().getHeight());
        assertEquals("http://media.example/yt/ytVideo0001-360.mp4", found.get(0).get(18).getUrl());
        final List<String> hls = new ArrayList<>();
        // For a live video the task fills streamUrl with the HLS playlist address instead of
        // listing options.
        new YouTubeStreamTask("ytVideo0004", new SimpleCallback<YouTubeStreamTask>() {
            @Override
            public void onResult(YouTubeStreamTask task) {
                hls.add(task.streamUrl);
            }
        }).execute();
        waitFor(() -> hls.size() == 1);
        assertEquals("http://media.example/live/ytVideo0004/index.m3u8", hls.get(0));
    }

    @Test
    public void itunesTopSongsByCountryAndArtistAlbums() throws Exception {
        final List<SongEntry> songs = new ArrayList<>();
        // TaskExecutor runs the task, and the callback reads its result through getResult; "vn"
        // picks the country chart, which returns one song here.
        TaskExecutor.executeTask(new ITunesTop100SongsTask("vn", null, new SimpleCallback<ITunesTop100SongsTask>() {
            @Override
            public void onResult(ITunesTop100SongsTask task) {
                songs.addAll(task.getResult());
            }
        }));
        waitFor(() -> !songs.isEmpty());
        assertEquals(1, songs.size());
        assertEquals("7004", songs.get(0).id);
        assertEquals("Mua He", songs.get(0).title);
        assertEquals("Ha Linh", songs.get(0).artistName);

        // Search finds the artist, lookup gives the artist's albums; compilations are left out.
        final List<List<AlbumEntry>> albums = new ArrayList<>();
        // The artist search and then the lookup must end with one album, whose track count and
        // thumbnail come from the lookup result.
        ITunesService.singleton.searchArtistsForName("blue harbor", new ITunesServiceCallback<AlbumEntry>() {
            @Override
            public void loadedItems(List<AlbumEntry> items) {
                albums.add(items);
            }

            @Override
            public void onFailed(Throwable error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> !albums.isEmpty());
        assertEquals(1, albums.get(0).size());
        AlbumEntry album = albums.get(0).get(0);
        assertEquals("6001", album.id);
        assertEquals("Night Drive", album.title);
        assertEquals(2, album.trackCount);
        assertEquals("http://images.example/itunes/6001-100.jpg", album.thumbnailUrl);
    }

    @Test
    public void soundcloudSearchKeepsDownloadableTracksWithArtwork() throws Exception {
        final List<List<SongEntry>> pages = new ArrayList<>();
        // setUp waits only for the YouTube key; this test relies on the SoundCloud key having come
        // with the same config.
        SoundcloudService.singleton.getTrackListByQuery(20, 0, "downloadable", null,
                AppSettings.getInstance().getSoundCloudApiKey(), new ITunesServiceCallback<SongEntry>() {
                    @Override
                    public void loadedItems(List<SongEntry> items) {
                        pages.add(items);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        throw new AssertionError(error);
                    }
                });
        waitFor(() -> !pages.isEmpty());
        // 302 is not downloadable and 303 has no artwork.
        assertEquals(1, pages.get(0).size());
        SongEntry track = pages.get(0).get(0);
        assertEquals("301", track.soundCloudId);
        assertEquals("Night Drive (Remix)", track.title);
        assertEquals("Blue Harbor", track.artistName);
        assertEquals(231, track.duration);
        // Tracks from this source carry their id in soundCloudId, not in id, and are flagged with
        // isSoundCloud.
        assertTrue(track.isSoundCloud);
    }

    @Test
    public void billboardChartListsArtistsByRank() throws Exception {
        final List<String> names = new ArrayList<>();
        TaskExecutor.executeTask(new ArtistChartTask(new SimpleCallback<ArtistChartTask>() {
            @Override
            public void onResult(ArtistChartTask task) {
                for (ArtistEntry artist : task.getArtists()) {
                    names.add(artist.name);
                }
            }
        }));
        waitFor(() -> !names.isEmpty());
        // Comparing the whole list's string form checks both the names and their rank order.
        assertEquals("[Blue Harbor, Sunny Lane]", names.toString());
    }

    @Test
    public void musyappLinkPlaysTheStreamItLeadsTo() throws Exception {
        final List<DataSource> played = new ArrayList<>();
        // The provider records each data source the MediaPlayer receives and returns default media
        // info, so any source can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        // startCommand is given no flags and start id 1.
        VideoPlaybackService service = Robolectric.buildService(VideoPlaybackService.class).create().startCommand(0, 1).get();
        MusicVideoEntry entry = new MusicVideoEntry();
        entry.videoUrl = "http://musyapp.com/v/night-drive";
        entry.description = "Night Drive";
        // switchEntry follows the page link to its media address; the first source handed to the
        // player must equal that address as a DataSource.
        service.switchEntry(entry);
        waitFor(() -> !played.isEmpty());
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://musyapp.com/media/night-drive.mp4")), played.get(0));
    }
}
