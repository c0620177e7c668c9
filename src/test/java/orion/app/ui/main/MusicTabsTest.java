package orion.app.ui.main;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import orion.app.MainActivity;
import orion.app.TestBackend;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static orion.app.Screens.idle;
import static orion.app.Screens.openMain;
import static orion.app.Screens.tapRow;

/** The music layout's tabs (MusyAppLayout1), whose pages host their own screens. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.records("apps").get(0).put("layoutId", "MusyAppLayout1");
    }

    @After
    public void tearDown() {
        backend.stop();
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
