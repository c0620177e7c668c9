/*
 * setUp points the app record at MusyAppLayout1. openDeviceMedia instead switches to
 * MusyAppLayout2 and registers DeviceMedia under the "media" authority, so the app's MediaStore
 * queries read DeviceMedia's in-memory SQLite tables. Tests pick a tab by index, tap rows by their
 * text, and check what plays by starting the playback service the tap requested, through
 * PlayerTestSupport. A test that keeps such a service in the service field has it destroyed in
 * tearDown after pending player work settles. tearDown then clears the MediaPlayer create listener
 * and stops the backend last.
 */
package orion.app.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.MusicVideoListFragment;
import orion.app.MainActivity;
import orion.app.R;
import orion.app.Screens;
import orion.app.SplashToMain;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.app.player.video.service.VideoPlaybackService;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;
import orion.lib.core.widget.ViewPager;
import orion.lib.musicplayercore.AudioPlaybackService;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.app.Screens.await;
import static orion.app.Screens.find;
import static orion.app.Screens.idle;
import static orion.app.Screens.openMain;
import static orion.app.Screens.row;
import static orion.app.Screens.shownText;
import static orion.app.Screens.tapDialogItem;
import static orion.app.Screens.tapRow;

/**
 * The music layouts' tabs, whose pages host their own screens: MusyAppLayout1 for a trusted user
 * (the online charts), MusyAppLayout2 for others (the music and videos of the device, MediaStore
 * served here by DeviceMedia).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsTest {
    private BackendServer backend;
    /**
     * Set by the tests that start a playback service, so tearDown can destroy it; it stays null
     * otherwise.
     */
    private ServiceController<?> service;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.records("apps").get(0).put("layoutId", "MusyAppLayout1");
    }

    @After
    public void tearDown() throws Exception {
        // Player work still pending is allowed to finish before its service is destroyed.
        PlayerTestSupport.settle();
        if (service != null) {
            service.destroy();
        }
        PlayerTestSupport.stopMain(null);
        // The create listener is static, so it is cleared to keep it from recording into a
        // finished test's list.
        ShadowMediaPlayer.setCreateListener(null);
        backend.stop();
    }

    private static void showTab(MainActivity main, int index) throws Exception {
        find(main.findViewById(R.id.container), ViewPager.class, "").setCurrentItem(index);
        idle();
    }

    /** MusyAppLayout2 as an untrusted user sees it: the music and videos of the device. */
    private MainActivity openDeviceMedia() throws Exception {
        backend.records("apps").get(0).put("layoutId", "MusyAppLayout2");
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        return openMain(backend, false);
    }

    @Test
    public void eventsListTheArtistsAgendaEvents() throws Exception {
        // The agenda entry points to the event through artistEventId, which equals the event's id.
        backend.records("artistAgendaArtistEvents").add(new JSONObject().put("id", "ag1").put("artistEventId", "ev1")
                .put("order", 1));
        backend.records("artistEvents").add(new JSONObject().put("id", "ev1").put("title", "Summer Live Show")
                .put("start", "2099-07-01T19:00:00.000Z").put("location", "Hà Nội"));
        MainActivity main = openMain(backend, true);
        showTab(main, 4);
        tapRow(main, main.findViewById(R.id.container), main.getString(R.string.MainTabFragment_Event));
        await(main, "Summer Live Show");
    }

    @Test
    public void deviceVideoPlaysItsFile() throws Exception {
        MainActivity main = openDeviceMedia();
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer created is recorded, so the source of the last one can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The clip's path is the _data of video row 40, whose 60000 ms duration shows as 1:00, the
        // text awaited and tapped.
        PlayerTestSupport.addMedia("/sdcard/Movies/clip1.mp4");
        showTab(main, 4);
        await(main, "1:00");
        tapRow(main, main.findViewById(R.id.container), "1:00");
        ServiceController<VideoPlaybackService> service = PlayerTestSupport.startRequested(VideoPlaybackService.class);
        assertTrue("the file never played", PlayerTestSupport.await(() -> service.get().isPlaying()));
        // The last player created is the one the tap opened, and its source must be the clip's
        // file.
        assertEquals("/sdcard/Movies/clip1.mp4", shadowOf(players.get(players.size() - 1)).getSourceUri().toString());
        service.destroy();
    }

    @Test
    public void deviceAlbumsAndGenresAreCounted() throws Exception {
        MainActivity main = openDeviceMedia();
        View pages = main.findViewById(R.id.container);
        showTab(main, 1);
        await(main, "Album B");
        // audio_albums groups by album_id, giving two rows, 20 and 21, so the plural count is
        // built for 2.
        assertTrue(shownText(pages).contains(main.getResources().getQuantityString(R.plurals.AlbumFragment_TotalAlbum, 2, 2)));
        showTab(main, 3);
        await(main, "Pop");
        // Genre 30, Pop, maps to songs 1 and 3, so its list shows Song B1.
        tapRow(main, pages, "Pop");
        await(main, "Song B1");
    }

    @Test
    public void deletedSongLeavesTheAlbums() throws Exception {
        MainActivity main = openDeviceMedia();
        View pages = main.findViewById(R.id.container);
        showTab(main, 1);
        await(main, "Song A2");
        showTab(main, 0);
        // The delete goes through the more menu and then the confirm dialog's positive button;
        // DeviceMedia.delete removes the row from audio_media, and Album A's count drops from 2 to
        // 1.
        row(main, pages, "Song A2").findViewById(R.id.ListItem_MoreImageView).performClick();
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the other tabs reload a second after the delete
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        showTab(main, 1);
        // The reload is asynchronous, so the test polls until the deleted song is gone and then
        // checks that Album A still lists its other song.
        SplashToMain.waitFor(() -> !shownText(pages).contains("Song A2"));
        assertTrue(shownText(pages).contains("Song A1"));
    }

    @Test
    public void aDeviceArtistListsOnlyItsOwnSongs() throws Exception {
        MainActivity main = openDeviceMedia();
        // Artist Y is artist_id 11, whose only song is Song B1; any Artist X song in the list
        // would be a leak.
        ContainerFragment page = page(main, 2);
        tapRow(main, page.getView(), "Artist Y");
        await(page.getView(), "Song B1");
        // Idling after the await lets any remaining rows draw before the absence check.
        idle();
        String shown = shownText(page.getView());
        assertFalse(shown, shown.contains("Song A1"));
    }

    /**
     * MediaStore as the app queries it: three songs on two albums, one genre with two of them, two
     * videos. Each path is a table or view (content://media/external/audio/media is audio_media); a
     * number in the path names the row or, before "members", the genre.
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * An in-memory database, from create(null), built fresh for each provider instance in
         * onCreate.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio_media (_id INTEGER PRIMARY KEY, title, artist, artist_id INTEGER, album,"
                    + " album_id INTEGER, _data, duration, track, composer, year, is_music)");
            // These views derive counts from audio_media: Album A gets numsongs 2 and Album B 1,
            // while Artist X gets 1 album and 2 tracks.
            db.execSQL("CREATE VIEW audio_albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs"
                    + " FROM audio_media GROUP BY album_id");
            db.execSQL("CREATE VIEW audio_artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                    + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio_media GROUP BY artist_id");
            db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name)");
            db.execSQL("CREATE TABLE genre_map (genre_id, audio_id)");
            // a genre's members name the song by audio_id
            db.execSQL("CREATE VIEW audio_genres_members AS SELECT a._id AS audio_id, m.genre_id, title, artist, artist_id,"
                    + " album, album_id, _data, duration, track, composer, year, is_music"
                    + " FROM genre_map m JOIN audio_media a ON a._id = m.audio_id");
            db.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY, title, artist, duration, _data)");
            // Columns follow the CREATE order: id, title, artist, artist_id, album, album_id,
            // _data, duration in ms, track, composer, year, is_music.
            db.execSQL("INSERT INTO audio_media VALUES (1, 'Song A1', 'Artist X', 10, 'Album A', 20, '/sdcard/Music/a1.mp3',"
                    + " 180000, 1, NULL, 2015, 1), (2, 'Song A2', 'Artist X', 10, 'Album A', 20, '/sdcard/Music/a2.mp3',"
                    + " 200000, 2, NULL, 2015, 1), (3, 'Song B1', 'Artist Y', 11, 'Album B', 21, '/sdcard/Music/b1.mp3',"
                    + " 210000, 1, NULL, 2016, 1)");
            db.execSQL("INSERT INTO audio_genres VALUES (30, 'Pop')");
            db.execSQL("INSERT INTO genre_map VALUES (30, 1), (30, 3)");
            db.execSQL("INSERT INTO video_media VALUES (40, 'Clip One', 'Artist X', 60000, '/sdcard/Movies/clip1.mp4'),"
                    + " (41, 'Clip Two', 'Artist Y', 125000, '/sdcard/Movies/clip2.mp4')");
            return true;
        }

        /**
         * Drops the first path segment and every all-digit segment, then joins the rest with "_".
         * For example, external/audio/genres/30/members becomes audio_genres_members and
         * external/audio/media/2 becomes audio_media.
         */
        private static String table(Uri uri) {
            List<String> names = new ArrayList<String>();
            for (String segment : uri.getPathSegments().subList(1, uri.getPathSegments().size())) {
                if (!TextUtils.isDigitsOnly(segment)) {
                    names.add(segment);
                }
            }
            return TextUtils.join("_", names);
        }

        /**
         * A numeric last segment gives "_id=" and a numeric inner segment gives "genre_id="; if
         * several appear, the last one found is kept. For example, media/2 with selection
         * is_music=1 gives "_id=2 AND (is_music=1)", and genres/30/members with no selection gives
         * "genre_id=30".
         */
        private static String where(Uri uri, String selection) {
            List<String> segments = uri.getPathSegments();
            String id = null;
            for (int i = 0; i < segments.size(); i++) {
                if (TextUtils.isDigitsOnly(segments.get(i))) {
                    id = (i == segments.size() - 1 ? "_id=" : "genre_id=") + segments.get(i);
                }
            }
            return id == null ? selection : TextUtils.isEmpty(selection) ? id : id + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Table and selection both come from the URI; the query uses no grouping and no having
            // clause.
            return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes use the same mapping, so a row URI removes just that row and returns the
            // count removed.
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // Only query and delete touch the tables; type, insert and update return null or 0 and
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The page of the music tabs at index (0 artists, 2 genres, 3 videos), once shown. */
    private static ContainerFragment page(MainActivity main, int index) throws Exception {
        // Shows the tab, then goes from MainActivity's container to the tabbed fragment and on to
        // that tab's own container.
        showTab(main, index);
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        return (ContainerFragment) tabs.getCurrentFragment();
    }

    @Test
    public void aTappedGenreSongPlays() throws Exception {
        MainActivity main = openMain(backend, true);
        ContainerFragment page = page(main, 2);
        // Tapping the genre opens its song list inside the same page, so the next row is found in
        // the page's view.
        tapRow(main, page.getView(), "Alternative");
        // the genre's songs: Night Drive, Paper Moons; the last row is tapped
        tapRow(main, page.getView(), "Paper Moons");
        idle();
        // Starts the service that the tap asked for, then reads the song it holds.
        ServiceController<AudioPlaybackService> audio = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        service = audio;
        assertEquals("Paper Moons", audio.get().getCurrentSong().getTitle());
    }

    @Test
    public void aTappedTopVideoPlaysInGridAndList() throws Exception {
        MainActivity main = openMain(backend, true);
        // The videos page opens as a grid; the list comes only after the header's toggle.
        ContainerFragment page = page(main, 3);
        // the feed's last video, Golden Hour (7003) by Sunny Lane
        tapRow(main, page.getView(), "Sunny Lane");
        idle();
        ServiceController<VideoPlaybackService> video = PlayerTestSupport.startRequested(VideoPlaybackService.class);
        service = video;
        assertEquals("7003", video.get().getCurrentEntry().id);

        // the header's toggle shows the list, whose tap plays too
        page.getCurrentFragment().getView().findViewById(R.id.ListItem_ToggleImageView).performClick();
        idle();
        assertTrue(page.getCurrentFragment() instanceof MusicVideoListFragment);
        // its first row, Night Drive (7001) by Blue Harbor
        tapRow(main, page.getView(), "Blue Harbor");
        // The entry changes asynchronously, so the test polls first; the poll's result is ignored
        // and the assertion below decides.
        PlayerTestSupport.await(() -> "7001".equals(video.get().getCurrentEntry().id));
        assertEquals("7001", video.get().getCurrentEntry().id);
    }

    /**
     * Depth-first search of the view tree for the first SearchView, returning null when none is
     * found.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTappedToolbarSearchResultPlaysItsOwnVideo() throws Exception {
        // a third video for "Blue Harbor", whose title alone would find ytVideo0001 first
        String stream = "http://media.example/yt/ytVideo0009-360.mp4";
        // Only this video has a stream, so the played source proves which result was tapped.
        backend.records("youtubeVideos").add(new JSONObject().put("id", "ytVideo0009").put("title", "Drive Night")
                .put("channelTitle", "Blue Harbor").put("streams", new JSONArray().put(new JSONObject()
                        .put("itag", 18).put("type", "video/mp4").put("quality", "medium").put("url", stream))));
        MainActivity main = openMain(backend, true);
        // The menu item is handed straight to onOptionsItemSelected, and Screens.openStarted
        // builds the activity it starts.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.MainActivity_Menu_Search));
        Activity search = Screens.openStarted(main);
        searchView(search.getWindow().getDecorView()).setQuery("Blue Harbor", true);
        // the last of the three results
        PlayerTestSupport.addMedia(stream);
        // The tap closes the search screen and plays the video's audio through
        // AudioPlaybackService.
        tapRow(search, search.getWindow().getDecorView(), "Drive Night");
        assertTrue(search.isFinishing());
        idle();
        ServiceController<AudioPlaybackService> audio = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        service = audio;
        final AudioPlaybackService playing = audio.get();
        assertTrue("the video's audio never played", PlayerTestSupport.await(() -> playing.isPlaying()));
        assertEquals("Drive Night", playing.getCurrentSong().getTitle());
        // The player's source must be this video's stream, not that of an earlier result for the
        // same channel.
        assertEquals(stream, shadowOf(playing.getMediaPlayer()).getSourceUri().toString());
    }

    @Test
    public void backClosesTheScreenOpenedInATab() throws Exception {
        MainActivity main = openMain(backend, true);
        // Same path as page(), but without changing tab, so it reaches the page shown at launch.
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        ContainerFragment page = (ContainerFragment) tabs.getCurrentFragment();
        BaseFragment root = page.getCurrentFragment();
        // The tapped name is read from the backend's first billboard artist, so the test follows
        // the data.
        tapRow(main, page.getView(), backend.records("billboardArtists").get(0).getString("name"));
        idle();
        assertNotSame(root, page.getCurrentFragment());

        // back reaches the tab's page, which closes the screen it opened
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Back must restore the same root instance rather than create a new one.
        assertSame(root, page.getCurrentFragment());
    }
}
