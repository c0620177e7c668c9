/*
 * Fills the tabbed screen with pages described by three index-matched arrays (page classes, title
 * resources and icon resources) that subclasses override together. createAdapter builds a
 * MainPagerAdapter from these arrays once, and the tab strip draws its icons through an image
 * source that reads getPageIcons. The fragment is registered on the EventBus from onCreate to
 * onDestroy. The unread count arrives either from that bus or from fetchUnreadCount, and both
 * paths end in setBadgeCount, which writes the count into the badge tab's title.
 */
package orion.app.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ListHostFragment;
import app.ui.nowplaying.MoreHostFragment;
import app.ui.nowplaying.MusicVideoListFragment3;
import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.RequestManager;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.SparseFragmentAdapter;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.UnreadCountRequest;
import app.ui.nowplaying.UnreadCountResult;
import app.ui.nowplaying.UserNotificationCountEvent;

import orion.app.R;
import orion.app.ui.appbongda.MusicVideoPushHandler;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.TabbedFragment;
import orion.lib.core.widget.ImageDataSource;

/**
 * Root screen with one tab per section and a notification count on the badge tab. This base shows
 * the backend content sections; the layout roots that extend it choose their own pages.
 */
public class MainTabFragment extends TabbedFragment {

    /**
     * Created once by createAdapter and kept; subclasses read its cached pages.
     */
    protected MainPagerAdapter pagerAdapter;

    /**
     * Made on the first fetchUnreadCount call and reused after that.
     */
    private UnreadCountRequest unreadCountRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the @Subscribe methods receive events; the unregister in onDestroy must stay paired
        // with it.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (slidingTabLayout != null) {
            // Skipped when there is no tab strip.
            slidingTabLayout.setImageDataSource(new ImageDataSource() {
                @Override
                public Drawable getSelectedDrawable(int position) {
                    // The selected icon comes from getTabIcon, which returns TabIconUtils'
                    // selected drawable.
                    return getTabIcon(position);
                }

                @Override
                public Drawable getUnselectedDrawable(int position) {
                    // The unselected icon comes from getTabIconSelected, which returns
                    // TabIconUtils' plain tab drawable.
                    return getTabIconSelected(position);
                }
            });
        }
        // Subclasses that return -1 here make no request.
        if (getBadgeTabIndex() >= 0) {
            fetchUnreadCount();
        }
    }

    @Override
    public SparseFragmentAdapter createAdapter() {
        // Built once, so the arrays are read only on first use; overrides must return the same
        // arrays for the fragment's whole life.
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), getPageClasses(), getPageTitles());
        }
        return pagerAdapter;
    }

    /**
     * Tells the selected page, after a short delay as orion.app.ui.common.TabbedFragment does, that
     * it is visible; a page that hosts screens passes it to the one on show.
     */
    @Override
    public ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Taken at selection time; the delayed call goes to this page even if another page
                // is selected within the second.
                final BaseFragment current = getCurrentFragment();
                if (current == null) return;
                // The one-second delay runs on the thread that created the Handler, which is the
                // thread delivering the page change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current.onPageVisible();
                    }
                }, 1000);
            }
        };
    }

    /**
     * Five pages by default, matched by index with getPageTitles and getPageIcons; page 3 is the
     * badge tab.
     */
    protected Class<?>[] getPageClasses() {
        return new Class<?>[]{MusicVideoListFragment3.class, ListHostFragment.class, NewsFragment.class,
                MusicVideoPushHandler.class, MoreHostFragment.class};
    }

    protected int[] getPageTitles() {
        return new int[]{R.string.MainTabFragment_MV, R.string.MainTabFragment_Albums, R.string.MainTabFragment_News,
                R.string.MainTabFragment_Notifications, R.string.MainTabFragment_More};
    }

    protected int[] getPageIcons() {
        return new int[]{R.drawable.ic_25_musicvideo, R.drawable.ic_25_album, R.drawable.ic_25_news,
                R.drawable.ic_25_event, R.drawable.ic_25_about};
    }

    /**
     * Returns the selected-state drawable; a position past the end of the icons gives null.
     */
    public Drawable getTabIcon(int position) {
        int[] icons = getPageIcons();
        return position < icons.length ? TabIconUtils.getSelectedTabDrawable(context, icons[position]) : null;
    }

    /**
     * Returns TabIconUtils' plain drawable, which the strip uses for unselected tabs; a position
     * past the end of the icons gives null.
     */
    public Drawable getTabIconSelected(int position) {
        int[] icons = getPageIcons();
        return position < icons.length ? TabIconUtils.getTabDrawable(context, icons[position]) : null;
    }

    /**
     * The tab that shows the unread count, or -1 for none.
     */
    protected int getBadgeTabIndex() {
        // Points at the Notifications page, index 3 of the default arrays.
        return 3;
    }

    @Subscribe
    public void updateUserNotificationCountEvent(UserNotificationCountEvent event) {
        // A null event is ignored.
        if (event != null) {
            setBadgeCount(event.count);
        }
    }

    /**
     * Writes the count after the badge tab's title; 0 or less shows the title alone.
     */
    public void setBadgeCount(int count) {
        int index = getBadgeTabIndex();
        // Nothing is written before the strip and the adapter exist, or when there is no badge
        // tab.
        if (index < 0 || slidingTabLayout == null || pagerAdapter == null) {
            return;
        }
        // The strip's children are the tab views in page order, so the index picks out the badge
        // tab.
        View tab = slidingTabLayout.getSlidingTabStrip().getChildAt(index);
        // A tab that is not a TextView shows no count.
        if (tab instanceof TextView) {
            // The title is taken fresh from the adapter each time, so counts never pile up. A
            // title of Notifications with count 4 gives "Notifications (4)", and a later count of
            // 0 gives "Notifications" again.
            CharSequence title = pagerAdapter.getPageTitle(index);
            ((TextView) tab).setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }

    /**
     * Loads the user's unread notification count for this app and shows it on the badge tab.
     */
    public void fetchUnreadCount() {
        // The request object is made and registered with RequestManager only once; later calls
        // reuse it.
        if (unreadCountRequest == null) {
            unreadCountRequest = new UnreadCountRequest(ServiceLocator.getInstance().getApiClient());
            RequestManager.init(unreadCountRequest);
        }
        // Asks for the count for the app id held by AppSettings.
        RequestManager.getInstance().fetchUnreadCount(AppSettings.getInstance().getAppId(), new ApiCallback2<UnreadCountResult>() {
            @Override
            public void onSuccess(UnreadCountResult result) {
                // The reply can arrive after the fragment has left its activity; the badge is then
                // left alone.
                if (isAdded()) {
                    setBadgeCount(result.count);
                }
            }

            // A failed request leaves the badge as it was.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Switches the current tab's screen between two views of the same list: shows first unless the
     * tab already shows it, then second. args go to the new screen.
     */
    protected void toggleCurrentPage(Class<? extends BaseFragment> first, Class<? extends BaseFragment> second, Bundle args) {
        BaseFragment page = getCurrentFragment();
        // Only a container page can switch; any other current page is left as it is.
        if (page instanceof ContainerFragment) {
            ContainerFragment container = (ContainerFragment) page;
            // first.isInstance is false for null, so a container with no screen gets first. With
            // list and grid: list shown gives grid, and grid or anything else gives list.
            Class<? extends BaseFragment> next = first.isInstance(container.getCurrentFragment()) ? second : first;
            // The switch is not added to the back stack, so back does not return to the previous
            // form.
            container.showFragment(next, args, false);
        }
    }

    /**
     * Pages created on first use and kept by position, each given the tab fragment's arguments.
     */
    public class MainPagerAdapter extends SparseFragmentAdapter {
        /**
         * Index-matched; the page count is pageClasses.length, so a page without a title shows an
         * empty title.
         */
        private final Class<?>[] pageClasses;
        private final int[] titles;

        public MainPagerAdapter(FragmentManager fm) {
            // With no pages, the pager is empty.
            this(fm, new Class<?>[0], new int[0]);
        }

        public MainPagerAdapter(FragmentManager fm, Class<?>[] pageClasses, int[] titles) {
            super(fm);
            this.pageClasses = pageClasses;
            this.titles = titles;
        }

        @Override
        public BaseFragment getPage(int position) {
            // pages is the sparse cache from SparseFragmentAdapter; a page is made on its first
            // request and reused after that.
            BaseFragment page = pages.get(position);
            // A position past the end of the classes gives null and caches nothing.
            if (page == null && position < pageClasses.length) {
                // Every page gets the same arguments bundle as this tab fragment.
                page = (BaseFragment) Fragment.instantiate(context, pageClasses[position].getName(), getArguments());
                pages.put(position, page);
            }
            return page;
        }

        @Override
        public int getCount() {
            return pageClasses.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position without a title resource shows an empty string.
            return position < titles.length ? getString(titles[position]) : "";
        }
    }
}
