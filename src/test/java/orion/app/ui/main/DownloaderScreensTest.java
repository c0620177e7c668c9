package orion.app.ui.main;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.ui.nowplaying.DownloadRepository;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.entity.DownloadEntity;
import orion.lib.core.widget.ViewPager;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static orion.app.Screens.await;
import static orion.app.Screens.find;
import static orion.app.Screens.idle;
import static orion.app.Screens.openDrawer;
import static orion.app.Screens.openMain;
import static orion.app.Screens.row;
import static orion.app.Screens.shownText;
import static orion.app.Screens.tapDialogItem;
import static orion.app.Screens.tapRow;

/** The YouTube downloader layout (YouTubeDLLayout1): collections, categories, search and downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderScreensTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.records("apps").get(0).put("layoutId", "YouTubeDLLayout1");
        main = openMain(backend, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void showTab(int index) throws Exception {
        find(main.findViewById(R.id.container), ViewPager.class, "").setCurrentItem(index);
        idle();
    }

    @Test
    public void collectionOpensItsPlaylist() throws Exception {
        tapRow(main, main.findViewById(R.id.container), "Bàn thắng đẹp");
        await(main, "Top 10 Goals of the Week");
    }

    @Test
    public void categoryListsItsMostPopularVideos() throws Exception {
        tapRow(main, openDrawer(main), "Music");
        await(main, "Blue Harbor - Paper Moons (Live)");
        await(main, "Sunny Lane - Golden Hour");
        String shown = shownText(main.findViewById(R.id.container));
        assertTrue(shown.indexOf("Sunny Lane - Golden Hour") < shown.indexOf("Blue Harbor - Night Drive"));
    }

    @Test
    public void searchResultDownloadsInTheChosenQuality() throws Exception {
        showTab(1);
        main.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                toolbar.getMenu().findItem(R.id.SearchActivity_Menu_Search));
        search.setQuery("Night Drive", true);
        View row = row(main, main.findViewById(R.id.container), "Blue Harbor - Night Drive (Official Video)");
        row.findViewById(R.id.ListItem_MoreImageView).performClick();
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Download));
        tapDialogItem("MP4 - 720p");
        showTab(2);
        await(main, "Blue Harbor - Night Drive (Official Video)");
    }

    @Test
    public void downloadsListStoredDownloadsAndRemoveOne() throws Exception {
        DownloadRepository.save(new DownloadEntity().setSongId("ytVideo0002").setTitle("Paper Moons"));
        showTab(2);
        View row = row(main, main.findViewById(R.id.container), "Paper Moons");
        row.findViewById(R.id.ListItem_MoreImageView).performClick();
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Remove));
        idle();
        assertFalse(shownText(main.findViewById(R.id.container)).contains("Paper Moons"));
        assertNull(DownloadRepository.findByKey("ytVideo0002"));
    }
}
