/*
 * Hosts a three-page tab screen whose pages are Collections, Search and Downloads. The inner pager
 * adapter creates each page the first time it is asked for and keeps it in `pages` by position.
 * Both the pager and `showCategory` go through `getPage`, so they always reach the same instance.
 * Menu preparation is passed on to whichever page is current, and tab icons and titles are picked
 * by position. `showCategory` moves the pager to the first tab and pushes a `CategoryFragment`
 * into a container.
 */
package orion.app.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import app.ui.nowplaying.SparseFragmentAdapter;
import app.ui.nowplaying.SearchFragment2;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.UserNotificationCountEvent;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.DownloadHostFragment;
import app.ui.nowplaying.CategoryFragment;
import orion.lib.core.ContainerFragment;

import orion.app.R;
import orion.app.ui.appbongda.CollectionsFragment;
import orion.lib.core.BaseFragment;

public class MainTabFragment2 extends MainTabFragment {
	
	/**
	 * Builds the adapter only once per fragment and returns that same instance on later calls.
	 * `showCategory` does nothing until this has run, because it checks `pagerAdapter` for null.
	 */
	@Override
	public SparseFragmentAdapter createAdapter() {
		if (pagerAdapter == null) {
			pagerAdapter = new MainTabPagerAdapter(getChildFragmentManager());
		}
		return pagerAdapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All three pages are built at once: the downloads page takes the downloads asked for
		// from every list and the video panel, whichever tab has been shown.
		viewPager.setOffscreenPageLimit(2);
	}

	@Override
	public boolean onPrepareMenu(Menu menu) {
		// The host's items are prepared first, then the current page adds its own. With no current
		// page, only the host's items are used. The method always returns true.
		super.onPrepareMenu(menu);
		BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.onPrepareMenu(menu);
		}
		return true;
	}

	@Override
	public Drawable getTabIcon(int position) {
		// Positions map to icons as 0 → music video and 1 → search. Any other position falls to
		// the download icon, so 2 gets it and so would 5.
		Drawable icon;
		if (position == 0) {
			icon = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_musicvideo);
		} else if (position == 1) {
			icon = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_search);
		} else {
			icon = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_download);
		}
		return icon;
	}

	@Override
	public Drawable getTabIconSelected(int position) {
		Drawable icon;
		if (position == 0) {
			icon = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_musicvideo);
		} else if (position == 1) {
			icon = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_search);
		} else {
			icon = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_download);
		}
		return icon;
	}
	
	@Override
	protected int getBadgeTabIndex() {
		// -1 lies outside the 0..2 page range.
		return -1;
	}
	
	@Subscribe
	@Override
	public void updateUserNotificationCountEvent(UserNotificationCountEvent event) {
		// A null event is ignored. Otherwise the count goes straight to `setBadgeCount`, whatever
		// `getBadgeTabIndex` returns.
		if (event != null) {
			setBadgeCount(event.count);
		}
	}
	
	/**
	 * The pager switches to page 0 only when it exists. `getPage(0)` still creates the collections
	 * page if it hasn't been built yet. The id is passed as text, so 42 becomes "42".
	 */
	public void showCategory(int categoryId, String categoryTitle) {
		if (pagerAdapter != null) {
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			final BaseFragment fragment = pagerAdapter.getPage(0);
			// Only a ContainerFragment can host the category screen. The collections page is none,
			// so the category opens in the container that holds these tabs.
			ContainerFragment collectionFragment = fragment instanceof ContainerFragment ? (ContainerFragment) fragment : getContainer();
			if (collectionFragment != null) {
				// The root view is turned off before the category fragment is pushed.
				collectionFragment.setShowRoot(false);
				final Bundle args = new Bundle();
				args.putString("categoryTitle", categoryTitle);
				args.putString("categoryId", "" + categoryId);
				collectionFragment.showFragment(CategoryFragment.class, args);
			}
		}
	}
	
	/**
	 * Pages are built lazily and cached in `pages`, which this class shares with its superclass.
	 * Every page gets the host fragment's arguments. For a position outside 0..2, `getPage`
	 * returns whatever `pages` already holds for it, with nothing added.
	 */
	public class MainTabPagerAdapter extends MainPagerAdapter {

        public MainTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getPage(int position) {
            BaseFragment fragment = pages.get(position);
            if (position == 0) {
            	if (fragment == null) { 
            		fragment = new CollectionsFragment();
                fragment.setArguments(getArguments());
                pages.put(position, fragment);
            	}
              
            } else if (position == 1) {
                if (fragment == null) {
                    fragment = new SearchFragment2();
                    fragment.setArguments(getArguments());
                    pages.put(position, fragment);
                }
            } else if (position == 2) {
                if (fragment == null) {
                    fragment = new DownloadHostFragment();
                    fragment.setArguments(getArguments());
                    pages.put(position, fragment);
                }
            }
            
            return fragment;
        }
        

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Delegates to `getPage` so the pager never creates a second instance for a position
            // already cached.
            return getPage(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get Collections and Search. Every other position is titled
            // Downloads.
            if (position == 0) {
                return getString(R.string.MainTabFragment_Collections);
            } else if (position == 1) {
                return getString(R.string.MainTabFragment_Search);
            } else {
                return getString(R.string.MainTabFragment_Downloads);
            }
        }

    }

}
