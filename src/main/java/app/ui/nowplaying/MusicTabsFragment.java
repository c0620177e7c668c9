/*
 * Hosts a four-tab pager for songs, albums, artists and video. The adapter caches each tab
 * fragment by position, so getFragment and getItem hand back the same instance, and
 * instantiateItem overwrites the cache with whatever fragment the pager actually attaches. The
 * album and video tabs are containers; the toggle methods flip a grid/list flag and swap the
 * container's child screen. The fragment stays registered with EventBus from onCreate to
 * onDestroy, and a RefreshEvent schedules onEmptyRetry one second later on every added tab, or on
 * a container tab's current child.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import orion.app.R;
import orion.app.ui.common.TabbedFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;

@SuppressWarnings("deprecation")
public class MusicTabsFragment extends TabbedFragment {
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by tab position; filled both by getFragment and by instantiateItem.
         */
        public final SparseArray<BaseFragment> fragments = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at four, so getPageTitle and getFragment have to cover positions 0 to 3.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0, and any position other than 1, 2 or 3, gets the Songs title.
            return position == 1 ? getString(R.string.MainTabFragment_Albums) : (position == 2 ? getString(R.string.MainTabFragment_Artists) : (position == 3 ? getString(R.string.MainTabFragment_Video) : getString(R.string.MainTabFragment_Songs)));
        }

        public BaseFragment getFragment(int position) {
            BaseFragment fragment = fragments.get(position);
            switch (position) {
                // Handles position 0 and any unlisted position by creating a SongListFragment; the
                // break inside each if only leaves the switch early.
                default:
                    if (fragment == null) {
                        fragment = new SongListFragment();
                        fragments.put(position, fragment);
                        break;
                    }
                    break;
                case 1:
                    if (fragment == null) {
                        fragment = new AlbumContainerFragment();
                        fragments.put(position, fragment);
                        break;
                    }
                    break;
                case 2:
                    if (fragment == null) {
                        fragment = new ArtistFragment();
                        fragments.put(position, fragment);
                        break;
                    }
                    break;
                case 3:
                    if (fragment == null) {
                        fragment = new ListContainerFragment();
                        fragments.put(position, fragment);
                        break;
                    }
                    break;
            }
            return fragment;
        }
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may reuse a fragment it already holds instead of calling
            // getItem, for example after a restore, so the cache is overwritten to keep
            // getFragment pointing at the attached instance.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragments.put(position, (BaseFragment) item);
            }
            return item;
        }
    }

    /**
     * Both flags start false, so the first toggle shows the grid screen; they live only in this
     * fragment instance.
     */
    private boolean isAlbumGridMode = false;
    private boolean isVideoGridMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        // The existing adapter is reused, so cached fragments survive repeated createPagerAdapter
        // calls.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        }
        return pagerAdapter;
    }

    /**
     * Returns null until createPagerAdapter has run.
     */
    @Override
    protected BaseFragment getCurrentFragment() {
        // Returns null until createPagerAdapter has run.
        return pagerAdapter != null ? ((TabPagerAdapter) pagerAdapter).getFragment(viewPager.getCurrentItem()) : null;
    }

    public void toggleAlbumView() {
        if (pagerAdapter != null) {
            // The flag flips before the checks below, even when tab 1 is not an
            // AlbumContainerFragment. Starting from false, the first call shows AlbumFragment and
            // the next shows AlbumListFragment2 again.
            isAlbumGridMode = !isAlbumGridMode;
            // getItem goes through getFragment, so this creates and caches the container if it is
            // not there yet.
            Fragment fragment = pagerAdapter.getItem(1);
            if (fragment != null && fragment instanceof AlbumContainerFragment) {
                AlbumContainerFragment albumFragment = (AlbumContainerFragment) fragment;
                BaseFragment current = albumFragment.getCurrentFragment();
                if (current != null) {
                    albumFragment.removeFragment(current);
                }
                albumFragment.showFragment(isAlbumGridMode ? AlbumFragment.class : AlbumListFragment2.class);
            }
        }
    }
    public void toggleVideoView() {
        if (pagerAdapter != null) {
            // Same pattern as toggleAlbumView: true shows MusicVideoTabFragment, false shows
            // MusicVideoListFragment2.
            isVideoGridMode = !isVideoGridMode;
            Fragment fragment = pagerAdapter.getItem(3);
            if (fragment != null && fragment instanceof ListContainerFragment) {
                ListContainerFragment listContainer = (ListContainerFragment) fragment;
                BaseFragment current = listContainer.getCurrentFragment();
                if (current != null) {
                    listContainer.removeFragment(current);
                }
                listContainer.showFragment(isVideoGridMode ? MusicVideoTabFragment.class : MusicVideoListFragment2.class);
            }
        }
    }

    @Subscribe
    public void changedMediaStoreActionEvent(RefreshEvent event) {
        final SparseArray<BaseFragment> fragments = ((TabPagerAdapter) pagerAdapter).fragments;
        // Looks up the cached tabs by key from 0 to size minus 1.
        for (int i = 0; i < fragments.size(); i++) {
            final BaseFragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof ContainerFragment) {
                    // Only retry container current fragment
                    final BaseFragment child = ((ContainerFragment) fragment).getCurrentFragment();
                    if (child != null && child.isAdded()) {
                        // isAdded is checked when the retry is scheduled, not when it runs one
                        // second later on this thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                child.onEmptyRetry();
                            }
                        }, 1000);
                    }
                }
                else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fragment.onEmptyRetry();
                        }
                    }, 1000);
                }
            }
        }
    }
}
