/*
 * setUp switches the app record to YouTubeDLLayout1 and adds one collection to
 * extras.ytCollections, all before openMain builds MainActivity, which reads the edited record.
 * Tests find rows by their shown text through the Screens helpers and switch tabs on the
 * container's ViewPager; tab 1 holds search and tab 2 the downloads list. Downloads go through a
 * row's more button and two dialog choices and are checked in DownloadRepository, which outlives
 * the screens. tearDown destroys the activity before the backend stops.
 */
package orion.app.ui.main;

import android.app.Instrumentation;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.ui.nowplaying.DownloadRepository;
import app.ui.nowplaying.NowPlayingFragment4;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.entity.DownloadEntity;
import orion.app.player.PlayerTestSupport;
import orion.lib.core.widget.ViewPager;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        backend.records("apps").get(0).getJSONObject("extras").getJSONArray("ytCollections")
                .put(new JSONObject().put("name", "Best of 2016").put("playlistId", "PLbestof2016"));
        main = openMain(backend, false);
    }

    @After
    public void tearDown() {
        // ended as the system ends it, so that its downloads queue takes no later test's downloads
        new Instrumentation().callActivityOnDestroy(main);
        backend.stop();
    }

    private void showTab(int index) throws Exception {
        // Selects the page by index on the ViewPager found under the container, then idles so the
        // page's fragment is created and laid out.
        find(main.findViewById(R.id.container), ViewPager.class, "").setCurrentItem(index);
        idle();
    }

    @Test
    public void collectionOpensItsPlaylist() throws Exception {
        // This collection comes from the backend's default record, not from the one added in
        // setUp.
        tapRow(main, main.findViewById(R.id.container), "Bàn thắng đẹp");
        await(main, "Top 10 Goals of the Week");
    }

    /** The video panel's playlist, its header showing the video that plays. */
    private ListView panelPlaylist() {
        // The panel is the NowPlayingFragment4 in the support fragment manager; its list's child 0
        // is the header and the rows follow.
        return PlayerTestSupport.findFragment(main.getSupportFragmentManager(), NowPlayingFragment4.class)
                .getView().findViewById(R.id.ListViewFragment_ListView);
    }

    /**
     * The more button opens a menu; Download is chosen first and the quality next, each from its
     * own dialog, in that order.
     */
    private void download(View row, String quality) throws Exception {
        row.findViewById(R.id.ListItem_MoreImageView).performClick();
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Download));
        tapDialogItem(quality);
    }

    @Test
    public void playlistPlaysTheTappedVideoAndDownloadsFromEveryMenu() throws Exception {
        tapRow(main, main.findViewById(R.id.container), "Best of 2016");
        // One download comes from a list row before another video is tapped, the second from the
        // panel's row at index 1, just below the header.
        download(row(main, main.findViewById(R.id.container), "Blue Harbor - Paper Moons (Live)"), "MP4 - 360p");
        tapRow(main, main.findViewById(R.id.container), "Blue Harbor - Night Drive (Official Video)");
        // The header, child 0, shows the video that the tap started, not the one downloaded before
        // it.
        assertTrue(shownText(panelPlaylist().getChildAt(0)).contains("Blue Harbor - Night Drive (Official Video)"));
        download(panelPlaylist().getChildAt(1), "MP4 - 720p");
        // both reached the downloads queue, which keeps them for the Downloads tab
        assertNotNull(DownloadRepository.findByKey("ytVideo0002"));
        // Both keys are found, one from each menu used above.
        assertNotNull(DownloadRepository.findByKey("ytVideo0001"));
    }

    @Test
    public void categoryListsItsMostPopularVideos() throws Exception {
        tapRow(main, openDrawer(main), "Music");
        await(main, "Blue Harbor - Paper Moons (Live)");
        await(main, "Sunny Lane - Golden Hour");
        String shown = shownText(main.findViewById(R.id.container));
        // In the category, the row for Sunny Lane comes above the Blue Harbor row, so rows follow
        // the backend's popularity order rather than their titles.
        assertTrue(shown.indexOf("Sunny Lane - Golden Hour") < shown.indexOf("Blue Harbor - Night Drive"));
    }

    @Test
    public void searchResultPlaysTheTappedVideoAndDownloadsInTheChosenQuality() throws Exception {
        showTab(1);
        // The menu is rebuilt after the tab change so the toolbar holds the search item before it
        // is looked up.
        main.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                toolbar.getMenu().findItem(R.id.SearchActivity_Menu_Search));
        // Passing true submits the query, which fills the result rows tapped next.
        search.setQuery("Blue Harbor", true);
        tapRow(main, main.findViewById(R.id.container), "Blue Harbor - Paper Moons (Live)");
        assertTrue(shownText(panelPlaylist().getChildAt(0)).contains("Blue Harbor - Paper Moons (Live)"));
        download(row(main, main.findViewById(R.id.container), "Blue Harbor - Night Drive (Official Video)"), "MP4 - 720p");
        // Tab 2, the downloads list, must show the video whose download was just chosen.
        showTab(2);
        await(main, "Blue Harbor - Night Drive (Official Video)");
    }

    @Test
    public void downloadsListStoredDownloadsAndRemoveOne() throws Exception {
        // The download is saved straight into the repository, so the tab lists it without any
        // download having run.
        DownloadRepository.save(new DownloadEntity().setSongId("ytVideo0002").setTitle("Paper Moons"));
        showTab(2);
        View row = row(main, main.findViewById(R.id.container), "Paper Moons");
        row.findViewById(R.id.ListItem_MoreImageView).performClick();
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Remove));
        idle();
        assertFalse(shownText(main.findViewById(R.id.container)).contains("Paper Moons"));
        // Remove takes the row off the screen and the entry out of the repository.
        assertNull(DownloadRepository.findByKey("ytVideo0002"));
    }
}
