/*
 * Supplies a FragmentPagerAdapter with pages from a list it holds by reference rather than as a
 * copy, so it reads the caller's later changes to that list.
 */
package orion.app.ui.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The intro's pages, one per fragment of the list. The list is read on each call, so a fragment
 * added to it shows after notifyDataSetChanged.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public IntroPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment it has not yet added.
        // After that it reuses the added fragment, so replacing a list entry at a shown position
        // does not swap the page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
