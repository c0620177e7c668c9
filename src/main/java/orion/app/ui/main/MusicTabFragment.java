/*
 * Configures MainTabFragment with five pages for media stored on the device, their titles and
 * icons, and no badge tab. It adds grid/list toggles for albums and videos through
 * toggleCurrentPage. On a RefreshEvent from the EventBus, it asks every page built so far to load
 * again, or the current screen when the page is a container.
 */
package orion.app.ui.main;

import android.os.Handler;
import android.util.SparseArray;

import app.ui.nowplaying.AlbumContainerFragment;
import app.ui.nowplaying.AlbumFragment;
import app.ui.nowplaying.AlbumListFragment2;
import app.ui.nowplaying.ArtistContainerFragment;
import app.ui.nowplaying.GenreContainerFragment;
import app.ui.nowplaying.ListContainerFragment;
import app.ui.nowplaying.MusicVideoListFragment2;
import app.ui.nowplaying.MusicVideoTabFragment;
import app.ui.nowplaying.RefreshEvent;
import app.ui.nowplaying.SongListFragment;
import app.ui.nowplaying.Subscribe;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;

/**
 * Root of the music layouts for other users: the music and videos stored on the device.
 */
public class MusicTabFragment extends MainTabFragment {

    @Override
    protected Class<?>[] getPageClasses() {
        // Index-matched with getPageTitles and getPageIcons.
        return new Class<?>[]{SongListFragment.class, AlbumContainerFragment.class, ArtistContainerFragment.class,
                GenreContainerFragment.class, ListContainerFragment.class};
    }

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.MainTabFragment_Songs, R.string.MainTabFragment_Albums, R.string.MainTabFragment_Artists,
                R.string.MainTabFragment_Genres, R.string.MainTabFragment_Video};
    }

    @Override
    protected int[] getPageIcons() {
        return new int[]{R.drawable.ic_25_song, R.drawable.ic_25_album, R.drawable.ic_25_artist,
                R.drawable.ic_25_playlists, R.drawable.ic_25_musicvideo};
    }

    @Override
    protected int getBadgeTabIndex() {
        // No badge tab, so no unread count is fetched or shown.
        return -1;
    }

    /**
     * Switches the albums between grid and list.
     */
    public void toggleAlbumView() {
        // A tab showing AlbumFragment switches to AlbumListFragment2; from any other screen it
        // goes to AlbumFragment.
        toggleCurrentPage(AlbumFragment.class, AlbumListFragment2.class, null);
    }

    /**
     * Switches the videos between grid and list.
     */
    public void toggleVideoView() {
        // A tab showing MusicVideoTabFragment switches to MusicVideoListFragment2; from any other
        // screen it goes to MusicVideoTabFragment.
        toggleCurrentPage(MusicVideoTabFragment.class, MusicVideoListFragment2.class, null);
    }

    /**
     * After media was deleted on one page, the other pages (of a container page, its current
     * screen) load again a second later, as MusicTabsFragment does.
     */
    @Subscribe
    public void changedMediaStoreActionEvent(RefreshEvent event) {
        // Only pages the adapter has already built are in this array; pages never opened are
        // skipped.
        final SparseArray<BaseFragment> pages = pagerAdapter.pages;
        for (int i = 0; i < pages.size(); i++) {
            BaseFragment page = pages.valueAt(i);
            // Pages that are not attached are skipped.
            if (page != null && page.isAdded()) {
                // For a container page the reload targets the screen it shows, not the container
                // itself.
                final BaseFragment screen = page instanceof ContainerFragment
                        ? ((ContainerFragment) page).getCurrentFragment() : page;
                // Attachment is checked now, not when the delayed call runs a second later.
                if (screen != null && screen.isAdded()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Calls the retry hook that screens override to reload; the
                            // BaseFragment version does nothing.
                            screen.onEmptyRetry();
                        }
                    }, 1000);
                }
            }
        }
    }
}
