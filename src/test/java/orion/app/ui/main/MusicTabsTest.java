package orion.app.ui.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import app.ui.nowplaying.MusicVideoListFragment;
import orion.app.MainActivity;
import orion.app.R;
import orion.app.Screens;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.app.player.video.service.VideoPlaybackService;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static orion.app.Screens.idle;
import static orion.app.Screens.openMain;
import static orion.app.Screens.tapRow;
import static org.robolectric.Shadows.shadowOf;

/** The music layout's tabs (MusyAppLayout1), whose pages host their own screens. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsTest {
    private BackendServer backend;
    private ServiceController<?> service;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.records("apps").get(0).put("layoutId", "MusyAppLayout1");
    }

    @After
    public void tearDown() throws Exception {
        PlayerTestSupport.settle();
        if (service != null) {
            service.destroy();
        }
        PlayerTestSupport.stopMain(null);
        backend.stop();
    }

    /** The page of the music tabs at index (0 artists, 2 genres, 3 videos), once shown. */
    private static ContainerFragment page(MainActivity main, int index) throws Exception {
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(index, false);
        idle();
        return (ContainerFragment) tabs.getCurrentFragment();
    }

    @Test
    public void aTappedGenreSongPlays() throws Exception {
        MainActivity main = openMain(backend, true);
        ContainerFragment page = page(main, 2);
        tapRow(main, page.getView(), "Alternative");
        // the genre's songs: Night Drive, Paper Moons; the last row is tapped
        tapRow(main, page.getView(), "Paper Moons");
        idle();
        ServiceController<AudioPlaybackService> audio = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        service = audio;
        assertEquals("Paper Moons", audio.get().getCurrentSong().getTitle());
    }

    @Test
    public void aTappedTopVideoPlaysInGridAndList() throws Exception {
        MainActivity main = openMain(backend, true);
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
        PlayerTestSupport.await(() -> "7001".equals(video.get().getCurrentEntry().id));
        assertEquals("7001", video.get().getCurrentEntry().id);
    }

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
        backend.records("youtubeVideos").add(new JSONObject().put("id", "ytVideo0009").put("title", "Drive Night")
                .put("channelTitle", "Blue Harbor").put("streams", new JSONArray().put(new JSONObject()
                        .put("itag", 18).put("type", "video/mp4").put("quality", "medium").put("url", stream))));
        MainActivity main = openMain(backend, true);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.MainActivity_Menu_Search));
        Activity search = Screens.openStarted(main);
        searchView(search.getWindow().getDecorView()).setQuery("Blue Harbor", true);
        // the last of the three results
        PlayerTestSupport.addMedia(stream);
        tapRow(search, search.getWindow().getDecorView(), "Drive Night");
        assertTrue(search.isFinishing());
        idle();
        ServiceController<AudioPlaybackService> audio = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        service = audio;
        final AudioPlaybackService playing = audio.get();
        assertTrue("the video's audio never played", PlayerTestSupport.await(() -> playing.isPlaying()));
        assertEquals("Drive Night", playing.getCurrentSong().getTitle());
        assertEquals(stream, shadowOf(playing.getMediaPlayer()).getSourceUri().toString());
    }

    @Test
    public void backClosesTheScreenOpenedInATab() throws Exception {
        MainActivity main = openMain(backend, true);
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        ContainerFragment page = (ContainerFragment) tabs.getCurrentFragment();
        BaseFragment root = page.getCurrentFragment();
        tapRow(main, page.getView(), backend.records("billboardArtists").get(0).getString("name"));
        idle();
        assertNotSame(root, page.getCurrentFragment());

        // back reaches the tab's page, which closes the screen it opened
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(root, page.getCurrentFragment());
    }
}
