/*
 * Configures MainTabFragment with five chart and menu pages, their titles and icons, and turns off
 * the notification badge. It keeps a static reference to the live instance between onCreate and
 * onDestroy, reachable through getInstance. It also offers toggles that swap the current tab's
 * screen between two views through toggleCurrentPage.
 */
package orion.app.ui.main;

import android.os.Bundle;

import app.ui.nowplaying.AlbumHeaderFragment;
import app.ui.nowplaying.AlbumListFragment;
import app.ui.nowplaying.AlbumListHostFragment;
import app.ui.nowplaying.ArtistListHostFragment;
import app.ui.nowplaying.GenreListHostFragment;
import app.ui.nowplaying.MoreHostFragment;
import app.ui.nowplaying.MusicVideoGridFragment;
import app.ui.nowplaying.MusicVideoHostFragment;
import app.ui.nowplaying.MusicVideoListFragment;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;

/**
 * Root of the music layouts for trusted users: the online charts (artists, top albums, top songs
 * by genre, top music videos) and the More menu.
 */
public class ArtistTabFragment extends MainTabFragment {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static ArtistTabFragment instance;

    /**
     * The root currently created, or null.
     */
    public static ArtistTabFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer instance replaces an older one here.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so an older instance destroyed after a
        // newer one was created leaves the newer one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected Class<?>[] getPageClasses() {
        // Matched by index with getPageTitles and getPageIcons: page 0 is the artist list, with
        // the Artists title and the artist icon.
        return new Class<?>[]{ArtistListHostFragment.class, AlbumListHostFragment.class, GenreListHostFragment.class,
                MusicVideoHostFragment.class, MoreHostFragment.class};
    }

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.MainTabFragment_Artists, R.string.MainTabFragment_Albums, R.string.MainTabFragment_Genres,
                R.string.MainTabFragment_Video, R.string.MainTabFragment_More};
    }

    @Override
    protected int[] getPageIcons() {
        return new int[]{R.drawable.ic_25_artist, R.drawable.ic_25_album, R.drawable.ic_25_song,
                R.drawable.ic_25_musicvideo, R.drawable.ic_25_about};
    }

    @Override
    protected int getBadgeTabIndex() {
        // -1 makes onActivityCreated skip the unread count fetch and makes setBadgeCount do
        // nothing.
        return -1;
    }

    /**
     * Switches the albums of the artist (all top albums when null) between list and grid.
     */
    public void toggleAlbumView(ArtistEntry artist) {
        Bundle args = new Bundle();
        // Stored under the key artistEntry; a null artist is stored as null.
        args.putParcelable("artistEntry", artist);
        // A tab that shows AlbumHeaderFragment switches to AlbumListFragment; from any other
        // screen it goes to AlbumHeaderFragment. Either one gets the same args.
        toggleCurrentPage(AlbumHeaderFragment.class, AlbumListFragment.class, args);
    }

    /**
     * Switches the top music videos between grid and list.
     */
    public void toggleVideoView() {
        // No args are passed; the list is shown unless the list is already on screen.
        toggleCurrentPage(MusicVideoListFragment.class, MusicVideoGridFragment.class, null);
    }
}
