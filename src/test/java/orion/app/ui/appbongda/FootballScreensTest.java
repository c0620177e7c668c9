package orion.app.ui.appbongda;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.player.video.service.VideoPlaybackService;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;
import orion.lib.core.widget.ViewPager;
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
import static orion.app.Screens.tapRow;

/** The football layout (BongDaLayout1): the root schedule and the screens of the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class FootballScreensTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The list or grid of the main container once it holds count items. */
    private AbsListView awaitList(int count) throws Exception {
        AbsListView list = null;
        for (int i = 0; i < 250 && (list == null || list.getCount() < count); i++) {
            idle();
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
        assertFalse(shownText(main.findViewById(R.id.container)).contains("Kênh Thể Thao"));
    }

    @Test
    public void trustedMenuShowsTheUnreadCount() throws Exception {
        backend.records("notifications").add(new JSONObject().put("id", "n1").put("userId", "u9"));
        main = openMain(backend, true);
        TextView badge = (TextView) row(main, openDrawer(main), "Notifications").findViewById(R.id.MoreItem_BadgeTextView);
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
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoPlaybackService.class, service).create().startCommand(0, 1);
        assertEquals("Kênh Thể Thao 2", VideoPlaybackController.getInstance().getCurrentEntry().channelName);
    }

    @Test
    public void newsListsArticles() throws Exception {
        main = openMain(backend, false);
        tapRow(main, openDrawer(main), "Tin tức");
        await(main, "Đội tuyển chốt danh sách");
    }

    @Test
    public void moviesShowGenreSectionsAndTheGenreGrid() throws Exception {
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Watch Movies");
        await(main, "Phim hành động");
        await(main, "Phim mẫu");
        main.findViewById(R.id.expandTextView).performClick();
        AbsListView grid = awaitList(1);
        assertEquals(GridView.class, grid.getClass());
        assertEquals("Phim mẫu", ((MusicVideoEntry) grid.getItemAtPosition(0)).channelName);
    }

    @Test
    public void musicArtistsTabListsTheTappedArtistsAlbums() throws Exception {
        backend.records("albums").add(new JSONObject().put("id", "a2").put("title", "Hà Nội mùa thu").put("rootObjectId", "_a9"));
        main = openMain(backend, true);
        tapRow(main, openDrawer(main), "Music");
        TabbedFragment tabs = (TabbedFragment) ((ContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(2, false);
        idle();
        View page = tabs.getCurrentFragment().getView();
        find(page, EditText.class, "").setText("Mỹ Linh");
        tapRow(main, page, "1 album, 1 song");
        for (int i = 0; i < 250 && !shownText(page).contains("Quê hương"); i++) {
            idle();
        }
        assertTrue(shownText(page).contains("Quê hương"));
        assertFalse(shownText(page).contains("Hà Nội mùa thu"));
    }

    @Test
    public void rankingsOpenTheLeaguePage() throws Exception {
        main = openMain(backend, false);
        tapRow(main, openDrawer(main), "Bảng xếp hạng");
        tapRow(main, main.findViewById(R.id.container), "Cúp C1 Châu Âu");
        WebView web = find(main.findViewById(R.id.container), WebView.class, "");
        assertEquals("http://ole.vn/bang-xep-hang-bong-da/cup-c1-chau-au-21.html", shadowOf(web).getLastLoadedUrl());
    }
}
