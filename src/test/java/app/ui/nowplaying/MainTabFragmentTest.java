package app.ui.nowplaying;

import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The football drawer menu, as MainActivity adds it in an extended layout: an untrusted user gets
 * the four VN rows, a trusted user the nine full rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

    @Test
    public void drawerRowsDependOnTrust() throws Exception {
        BackendServer backend = TestBackend.start();
        AppConfig config = new AppConfig();
        config.layoutId = "BongDaLayout1";
        AppSettings.getInstance().setConfig(config);

        AppSettings.getInstance().setTrustedFlag(false);
        MainTabFragment menu = drawerMenu();
        // Untrusted: the first row is type 31, not 23, and only four rows appear.
        assertEquals(Arrays.asList(31, 5, 29, 42), types(menu));
        // Row 1 has type 5 in both menus, but its title switches between the VN and full news
        // strings.
        assertEquals(menu.getString(R.string.MainTabFragment_NewsVN), title(menu, 1));

        AppSettings.getInstance().setTrustedFlag(true);
        menu = drawerMenu();
        // Trusted: the same middle rows 5, 29 and 42, with 23 in front and five more rows after
        // them.
        assertEquals(Arrays.asList(23, 5, 29, 42, 30, 41, 43, 40, 22), types(menu));
        assertEquals(menu.getString(R.string.MainTabFragment_News), title(menu, 1));
        backend.stop();
    }

    private static MainTabFragment drawerMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets pending main-thread work, such as fragment transactions, run before the
        // drawer fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.left_menu_drawer);
    }

    private static List<Integer> types(MainTabFragment menu) {
        ListAdapter adapter = menu.listView.getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to MoreItem; an item of any other kind would throw here.
            types.add(((MoreItem) adapter.getItem(i)).type);
        }
        return types;
    }

    private static String title(MainTabFragment menu, int position) {
        return ((MoreItem) menu.listView.getAdapter().getItem(position)).title;
    }
}
