/*
 * Robolectric tests of the football layout's screens. Each test edits the backend's records first,
 * opens MainActivity through Screens.openMain, then taps rows found by their text and checks the
 * lists, web pages and what VideoPlaybackController plays. The boolean passed to openMain selects
 * between two start-ups whose screens differ; the tests pair true with names that say trusted. In
 * one start-up a match row expands to a watch button, and in the other it opens a web page. Loops
 * of up to 250 idle() calls wait for data fetched from the backend.
 */
package orion.app.ui.appbongda;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.player.video.service.VideoPlaybackService;
import orion.lib.core.BaseRefreshFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.app.Screens.await;
import static orion.app.Screens.find;
import static orion.app.Screens.idle;
import static orion.app.Screens.openDrawer;
import static orion.app.Screens.openMain;
import static orion.app.Screens.row;
import static orion.app.Screens.shownText;
import static orion.app.Screens.tapDialogItem;
import static orion.app.Screens.tapRow;

/** The football layout (BongDaLayout1): the root schedule and the screens of the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class FootballScreensTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, so record edits made by one test never reach another.
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        // The listener is static in ShadowMediaPlayer; clearing it keeps players from later tests
        // out of this test's list.
        ShadowMediaPlayer.setCreateListener(null);
        backend.stop();
    }

    /** The list or grid of the main container once it holds count items. */
    private AbsListView awaitList(int count) throws Exception {
        // The loop ends once a list holds at least count items. The assertion then demands exactly
        // count, so extra items fail too.
        AbsListView list = null;
        for (int i = 0; i < 250 && (list == null || list.getCount() < count); i++) {
            idle();
            // The list is looked up again on each pass, so a list that appears later, or replaces
            // an earlier one, is still found.
            list = find(main.findViewById(R.id.container), AbsListView.class, "");
        }
        assertEquals(count, list.getCount());
        return list;
    }

    @Test
    public void scheduleListsComingAndOngoingMatches() throws Exception {
        main = openMain(backend, false);
        await(main, "Hải Phòng");
        await(main, "Nam Định");
        // The schedule must hold matches only; a live TV channel's name must not show there.
        assertFalse(shownText(main.findViewById(R.id.container)).contains("Kênh Thể Thao"));
    }

    @Test
    public void scheduleSearchHeaderIsNoRowToTap() throws Exception {
        main = openMain(backend, true);
        // The row's parent is the schedule list; position 0, the search header, must report itself
        // disabled.
        AbsListView schedule = (AbsListView) row(main, main.findViewById(R.id.container), "Hải Phòng").getParent();
        assertFalse(schedule.getAdapter().isEnabled(0));
    }

    @Test
    public void untrustedTapOpensThePageOfTheTappedMatch() throws Exception {
        // The first musicvideos record gets a page address. In the untrusted start-up, tapping its
        // row loads that address in a WebView.
        backend.records("musicvideos").get(0).put("playUrl", "http://ole.vn/tran-dau/101.html");
        main = openMain(backend, false);
        tapRow(main, main.findViewById(R.id.container), "Hải Phòng");
        WebView web = find(main.findViewById(R.id.container), WebView.class, "");
        assertEquals("http://ole.vn/tran-dau/101.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void watchPlaysTheServerPickedForTheTappedMatch() throws Exception {
        // Two episodes, each with its own stream, both registered below with addMedia; choosing
        // "Server 2" must play the second.
        backend.records("musicvideos").get(0).put("episodes", new JSONArray()
                .put(new JSONObject().put("title", "Server 1").put("f_video360", "http://127.0.0.1/v/101a.mp4"))
                .put(new JSONObject().put("title", "Server 2").put("f_video360", "http://127.0.0.1/v/101b.mp4")));
        PlayerTestSupport.addMedia("http://127.0.0.1/v/101a.mp4", "http://127.0.0.1/v/101b.mp4");
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        main = openMain(backend, true);
        tapRow(main, main.findViewById(R.id.container), "Hải Phòng");
        // The row is looked up again after the tap, because tapping expands it to show the watch
        // button.
        View watch = row(main, main.findViewById(R.id.container), "Hải Phòng").findViewById(R.id.watch_button);
        assertTrue("the tapped row did not expand", watch.isShown());
        watch.performClick();
        tapDialogItem("Server 2");
        idle();
        // The service starts only after the server is chosen, so the request is already queued by
        // now.
        VideoPlaybackService service = PlayerTestSupport.startRequested(VideoPlaybackService.class).get();
        assertTrue(PlayerTestSupport.await(() -> service.isPlaying()));
        // The newest player's source must be Server 2's stream, not Server 1's.
        assertEquals("http://127.0.0.1/v/101b.mp4", shadowOf(players.get(players.size() - 1)).getSourceUri().toString());
    }

    @Test
    public void trustedMenuShowsTheUnreadCount() throws Exception {
        // One notification record for user u9, which the badge must count as 1.
        backend.records("notifications").add(new JSONObject().put("id", "n1").put("userId", "u9"));
        main = openMain(backend, true);
        TextView badge = (TextView) row(main, openDrawer(main), "Notifications").findViewById(R.id.MoreItem_BadgeTextView);
        // Polls until the badge is shown, since the count arrives from the backend after the
        // drawer opens.
        for (int i = 0; i < 250 && !badge.isShown(); i++) {
            idle();
        }
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void liveTvListsChannelsAndPlaysTheTappedOne() throws Exception {
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Live TV");
        AbsListView grid = awaitList(2);
        assertEquals("Kênh Thể Thao 2", ((MusicVideoEntry) grid.getItemAtPosition(0)).channelName);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The next start request is taken without checking its class, then created and started by
        // hand.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoPlaybackService.class, service).create().startCommand(0, 1);
        assertEquals("Kênh Thể Thao 2", VideoPlaybackController.getInstance().getCurrentEntry().channelName);
    }

    @Test
    public void notificationPlaysTheVideoItNames() throws Exception {
        // objectId carries a leading underscore, yet the entry expected to play has id "105".
        backend.records("notifications").add(new JSONObject().put("id", "n1").put("userId", "u9")
                .put("title", "Siêu phẩm sút xa").put("objectType", "MusicVideo").put("source", "push")
                .put("objectId", "_105"));
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Notifications");
        tapRow(main, main.findViewById(R.id.container), "Siêu phẩm sút xa");
        // peekNextStartedService leaves the request queued, so startRequested can still consume it
        // below.
        for (int i = 0; i < 250 && shadowOf(main.getApplication()).peekNextStartedService() == null; i++) {
            idle();
        }
        PlayerTestSupport.startRequested(VideoPlaybackService.class);
        assertEquals("105", VideoPlaybackController.getInstance().getCurrentEntry().id);
    }

    @Test
    public void newsListsArticles() throws Exception {
        main = openMain(backend, false);
        tapRow(main, openDrawer(main), "Tin tức");
        await(main, "Đội tuyển chốt danh sách");
    }

    @Test
    public void pulledNewsListShowsEachArticleOnce() throws Exception {
        main = openMain(backend, false);
        tapRow(main, openDrawer(main), "Tin tức");
        AbsListView list = (AbsListView) row(main, main.findViewById(R.id.container), "Đội tuyển chốt danh sách").getParent();
        // The row count before the refresh, including any header.
        int rows = list.getCount();
        // A new article is added after the list loaded. The pull must add exactly one row, so
        // articles already listed must not come back twice.
        backend.records("news").add(new JSONObject().put("id", "403").put("title", "Bốc thăm vòng loại")
                .put("published", true).put("order", 0).put("created", "2026-12-15T08:00:00.000Z"));
        // The casts follow the screen's nesting: ContainerFragment, then TabbedFragment, then a
        // BaseRefreshFragment tab. A change in that nesting throws ClassCastException here.
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        ((BaseRefreshFragment) tabs.getCurrentFragment()).onPullToRefresh();
        await(main, "Bốc thăm vòng loại");
        assertEquals(rows + 1, list.getCount());
    }

    @Test
    public void moviesShowGenreSectionsAndTheGenreGrid() throws Exception {
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Watch Movies");
        await(main, "Phim hành động");
        await(main, "Phim mẫu");
        // Expanding the section opens the genre grid, which must hold exactly one movie.
        main.findViewById(R.id.expandTextView).performClick();
        AbsListView grid = awaitList(1);
        assertEquals(GridView.class, grid.getClass());
        assertEquals("Phim mẫu", ((MusicVideoEntry) grid.getItemAtPosition(0)).channelName);
    }

    @Test
    public void musicArtistsTabListsArtistsAndTheTappedArtistsAlbums() throws Exception {
        // This album belongs to another root object, "_a9", so it must not appear under the tapped
        // artist.
        backend.records("albums").add(new JSONObject().put("id", "a2").put("title", "Hà Nội mùa thu").put("rootObjectId", "_a9"));
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Music");
        await(main, "Artists");
        find(main.findViewById(R.id.container), TextView.class, "Artists").performClick();
        await(main, "Mỹ Linh");
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        View page = tabs.getCurrentFragment().getView();
        // The artist's row is found by its summary text rather than by the artist's name.
        tapRow(main, page, "1 album, 1 song");
        for (int i = 0; i < 250 && !shownText(page).contains("Quê hương"); i++) {
            idle();
        }
        assertTrue(shownText(page).contains("Quê hương"));
        // Only the tapped artist's albums may show on the page.
        assertFalse(shownText(page).contains("Hà Nội mùa thu"));
    }

    @Test
    public void rankingsOpenTheLeaguePage() throws Exception {
        main = openMain(backend, false);
        tapRow(main, openDrawer(main), "Bảng xếp hạng");
        tapRow(main, main.findViewById(R.id.container), "Cúp C1 Châu Âu");
        WebView web = find(main.findViewById(R.id.container), WebView.class, "");
        // The league row must load its own page in the WebView inside the container.
        assertEquals("http://ole.vn/bang-xep-hang-bong-da/cup-c1-chau-au-21.html", shadowOf(web).getLastLoadedUrl());
    }
}
