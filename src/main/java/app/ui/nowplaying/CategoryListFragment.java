/*
 * Lists a fixed set of fifteen video categories and, on a tap, hands the chosen category to the
 * page shown in the main container. loadMenuItems fills a new CategoryAdapter and makes this
 * fragment the click listener. onItemClick first runs the host's back fallback, then reaches the
 * current page through createProgressDialog and calls showCategory on it when that page is a
 * MainTabFragment2.
 */
package app.ui.nowplaying;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.ui.main.MainTabFragment2;
import orion.lib.core.BaseActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;

public class CategoryListFragment extends MainTabFragment implements AdapterView.OnItemClickListener {

    private CategoryAdapter adapter;

    @Override
    public String getTitle() {
        return getString(R.string.UserFragment_About);
    }

    @Override
    protected void loadMenuItems() {
        // Each item carries a title and three numbers; onItemClick later reads the categoryId and
        // title of the tapped one.
        ArrayList<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem("Autos & Vehicles", 2, 1, -1));
        items.add(new CategoryItem("Comedy", 23, 2, -1));
        items.add(new CategoryItem("Education", 27, 3, -1));
        items.add(new CategoryItem("Entertainment", 24, 4, -1));
        items.add(new CategoryItem("Film & Animation", 1, 5, -1));
        items.add(new CategoryItem("Gaming", 20, 6, -1));
        items.add(new CategoryItem("Howto & Style", 26, 7, -1));
        items.add(new CategoryItem("Music", 10, 8, -1));
        items.add(new CategoryItem("News & Politics", 25, 9, -1));
        items.add(new CategoryItem("Nonprofits & Activism", 29, 10, -1));
        items.add(new CategoryItem("People & Blogs", 22, 11, -1));
        items.add(new CategoryItem("Pets & Animals", 15, 12, -1));
        items.add(new CategoryItem("Science & Technology", 28, 13, -1));
        items.add(new CategoryItem("Sports", 17, 14, -1));
        items.add(new CategoryItem("Travel & Events", 19, 15, -1));

        // A new adapter is made on each call, so repeated calls replace the list instead of adding
        // to it; the items are added after the adapter is attached to listView.
        adapter = new CategoryAdapter(hostActivity);
        adapter.clear();
        listView.setAdapter(adapter);
        adapter.addAll(items);
        listView.setOnItemClickListener(this);
    }

    /**
     * The category list has no notification row, so there is no unread count to load.
     */
    @Override
    public void loadNotifications() {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The back fallback runs before the category is shown, and only when the host is a
        // BaseActivity.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).onBackFallback();
        }
        if (adapter != null) {
            // arg2 is the tapped row position, which indexes straight into the adapter because the
            // adapter builds one row per item.
            CategoryItem item = adapter.getItem(arg2);
            ContainerFragment tabFrag = createProgressDialog();
            if  (tabFrag != null) {
                // Animation is switched off before the category is handed to the current page, as
                // the side menu does before each screen it shows.
                tabFrag.setAnimated(false);
                BaseFragment frag = tabFrag.getCurrentFragment();
                if (frag != null && frag instanceof MainTabFragment2) {
                    ((MainTabFragment2) frag).showCategory(item.categoryId, item.title);
                }
            }
        }
    }

    /**
     * Returns the current fragment of MainActivity when it is a ContainerFragment, else null; with
     * any other host activity a tap does nothing past the back fallback.
     */
    private ContainerFragment createProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            BaseFragment frag = ((MainActivity) activity).getCurrentFragment();
            if (frag != null && frag instanceof ContainerFragment) {
                return (ContainerFragment) frag;
            }
        }
        return null;
    }
}
