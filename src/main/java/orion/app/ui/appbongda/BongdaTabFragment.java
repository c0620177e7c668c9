/*
 * Hosts a three-page pager under MainTabFragment, with pages built lazily by TabPagerAdapter and
 * cached in its pages map. Menu preparation is passed on to the page currently shown. Tab icons
 * and titles are chosen by position, and notification counts from the event bus update the badge.
 */
package orion.app.ui.appbongda;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import app.ui.nowplaying.BaseListFragment;
import app.ui.nowplaying.SparseFragmentAdapter;
import app.ui.nowplaying.UserNotificationCountEvent;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.ListHostFragment;
import app.ui.nowplaying.DownloadHostFragment;

import orion.app.R;
import orion.app.ui.main.MainTabFragment;
import orion.lib.core.BaseFragment;

public class BongdaTabFragment extends MainTabFragment {
    @Override
    public SparseFragmentAdapter createAdapter() {
        // Created once; later calls return the same adapter, so cached pages are kept.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        }
        return pagerAdapter;
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        super.onPrepareMenu(menu);

        final BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // Lets the visible page add or change its own menu items after the host has prepared
            // the menu.
            currentFragment.onPrepareMenu(menu);
        }

        return true;
    }


    @Override
    public Drawable getTabIcon(int position) {
        Drawable d;

        // Positions 0 to 2 have their own icons, and any other position falls back to the download
        // icon. Example: position 1 uses ic_25_album.
        if (position == 0) {
            d = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_song);
        } else if (position == 1) {
            d = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_album);
        } else if (position == 2) {
            d = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_artist);
        }
        else {
            d = TabIconUtils.getSelectedTabDrawable(context, R.drawable.ic_25_download);
        }
        return d;
    }

    @Override
    public Drawable getTabIconSelected(int position) {
        Drawable d;

        // Uses the same position-to-icon mapping as getTabIcon, drawn through
        // TabIconUtils.getTabDrawable.
        if (position == 0) {
            d = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_song);
        } else if (position == 1) {
            d = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_album);
        } else if (position == 2) {
            d = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_artist);
        }
        else {
            d = TabIconUtils.getTabDrawable(context, R.drawable.ic_25_download);
        }
        return d;
    }

    @Override
    protected int getBadgeTabIndex() {
        // -1 matches no tab position.
        return - 1;
    }

    @Override
    @Subscribe
    public void updateUserNotificationCountEvent(final UserNotificationCountEvent event) {
        // Null events are ignored; otherwise the count goes straight to setBadgeCount.
        if (event != null)
            setBadgeCount(event.count);
    }

    /**
     * Customized pager adapter.
     */
    public class TabPagerAdapter extends MainTabFragment.MainPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            // Delegates to getPage so the pager and direct callers share the same cached
            // instances.
            return getPage(position);
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getPage(int position) {
            // A page is built only on the first request for its position and is then stored. Each
            // page gets the host fragment's own arguments Bundle, the same object for every page.
            BaseFragment fragment = pages.get(position);
            if (position == 0) {
                if (fragment == null) {
                    fragment = new BaseListFragment();
                    fragment.setArguments(getArguments());

                    pages.put(position, fragment);
                }
            }
            else if (position == 1) {
                if (fragment == null) {
                    fragment = new ListHostFragment();

                    fragment.setArguments(getArguments());

                    pages.put(position, fragment);
                }
            }
            else if (position == 2) {
                if (fragment == null) {
                    fragment = new BongdaDetailFragment();
                    fragment.setArguments(getArguments());
                    pages.put(position, fragment);
                }
            }
            else {
                // A position above 3 or below 0 builds nothing and returns whatever the map holds,
                // which is null when nothing was stored.
                if (position == 3) {
                    if (fragment == null) {
                        fragment = new DownloadHostFragment();
                        fragment.setArguments(getArguments());

                        pages.put(position, fragment);
                    }
                }
            }
            return fragment;
        }


        @Override
        public int getCount() {
            // The pager asks for positions 0 to 2 only, so the position-3 page and its title are
            // reached only through direct calls.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same positions as the icons, and any other position is titled
            // Downloads.
            if (position == 0)
                return getString(R.string.MainTabFragment_Songs);
            else
               if (position == 1)
                    return getString(R.string.MainTabFragment_Albums);
               else if (position == 2)
                   return getString(R.string.MainTabFragment_Artists);
               else
                   return getString(R.string.MainTabFragment_Downloads);

        }
    }

}
