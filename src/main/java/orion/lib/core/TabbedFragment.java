/*
 * Hosts a set of paged fragments behind a tab bar. onCreateView picks one of two layouts from the
 * shared top-layout setting, and onViewCreated picks up the pager and whichever tab widget that
 * layout holds. onActivityCreated must run after both: it attaches the subclass's adapter and
 * wires the tabs. Subclasses fill in the create hooks, and key presses and the current-page check
 * go to the page on show.
 */
package orion.lib.core;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.SparseFragmentAdapter;

import orion.app.R;
import orion.lib.core.widget.SlidingTabLayout;
import orion.lib.core.widget.ViewPager;

public class TabbedFragment extends BaseFragment {

    protected ViewPager viewPager;

    protected SlidingTabLayout slidingTabLayout;

    protected TabLayout tabLayout;

    private SparseFragmentAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The same setting also picks the SlidingTabLayout background, so the layout and the tab
        // styling follow one choice.
        final AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isTopLayout()) {
            return inflater.inflate(R.layout.cc_tabbed_fragment_top, container, false);
        } else {
            return inflater.inflate(R.layout.cc_tabbed_fragment, container, false);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        // Either tab field stays null when the inflated layout lacks that view, and
        // onActivityCreated checks both.
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A subclass must override createAdapter, because the default null return stops setup here
        // with an exception. The adapter goes on the pager before the tabs are wired, because the
        // tab widgets read its pages and titles.
        this.adapter = createAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException();
        }
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(getDefaultTabIndex());

        // When a layout holds both tab widgets, only the sliding one is wired.
        if (slidingTabLayout != null) {

            this.slidingTabLayout.setViewPager(viewPager);

            android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = createPageChangeListener();
            if (pageChangeListener != null) {
                this.slidingTabLayout.setOnPageChangeListener(pageChangeListener);
            }

        } else if (tabLayout != null) {

            tabLayout.setupWithViewPager(viewPager);

            TabLayout.OnTabSelectedListener tabSelectedListener = createTabSelectedListener();
            if (tabSelectedListener != null) {
                tabLayout.setOnTabSelectedListener(tabSelectedListener);
            }
        }
    }

    // Subclasses supply the adapter holding the tab pages.
    public SparseFragmentAdapter createAdapter() {
        return null;
    }

    // The page shown first.
    protected int getDefaultTabIndex() {
        return 0;
    }

    // Subclasses may supply an extra listener for page changes.
    public android.support.v4.view.ViewPager.OnPageChangeListener createPageChangeListener() {
        return null;
    }

    /**
     * Subclasses may supply a listener for the design-library tabs; it is used only when the
     * layout has no sliding tabs.
     */
    public TabLayout.OnTabSelectedListener createTabSelectedListener() {
        return null;
    }


    /**
     * Returns null until onActivityCreated has stored the adapter.
     */
    public BaseFragment getCurrentFragment() {
        if (viewPager != null && adapter != null) {
            return adapter.getPage(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    /**
     * The page on show gets the key, as a page that hosts its own screens takes back through it.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        // Returns false when no page is on show, which leaves the key unhandled.
        return fragment != null && fragment.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isCurrentFragment(BaseFragment fragment) {
        // This is an identity comparison, so a null argument also matches while there is no
        // current page.
        return fragment == getCurrentFragment();
    }
}
