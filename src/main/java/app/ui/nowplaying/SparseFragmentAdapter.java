package app.ui.nowplaying;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import orion.lib.core.BaseFragment;

/**
 * Pager adapter holding titled fragments in a SparseArray
 */
public class SparseFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public SparseFragmentAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    public final SparseArray<BaseFragment> pages = new SparseArray<>();

    /**
     * Returns null when no page is stored at this position.
     */
    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    /**
     * Counts stored pages, so keys must run 0 to size-1 without gaps, or some positions resolve to
     * null.
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof BaseFragment) {
            pages.put(position, (BaseFragment) item);
        }
        return item;
    }

    public BaseFragment getPage(int position) {
        return pages.get(position);
    }

    /**
     * A missing page yields an empty title rather than null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position) != null ? pages.get(position).getTitle() : "";
    }

    /**
     * A BaseFragment still in the page-map keeps its position (-1); anything else is treated as a new item (-2).
     *
     * @return the object's new position index.
     */
    @Override
    public int getItemPosition(Object item) {
        if (item instanceof BaseFragment && pages.indexOfValue((BaseFragment) item) >= 0)
            return -1;
        return -2;
    }
}
