package orion.app.ui.main;

import app.ui.nowplaying.AlbumContainerFragment;
import app.ui.nowplaying.AlbumFragment;
import app.ui.nowplaying.AlbumListFragment2;
import app.ui.nowplaying.ArtistContainerFragment;
import app.ui.nowplaying.GenreContainerFragment;
import app.ui.nowplaying.ListContainerFragment;
import app.ui.nowplaying.MusicVideoListFragment2;
import app.ui.nowplaying.MusicVideoTabFragment;
import app.ui.nowplaying.SongListFragment;

import orion.app.R;

/**
 * Root of the music layouts for other users: the music and videos stored on the device.
 */
public class MusicTabFragment extends MainTabFragment {

    @Override
    protected Class<?>[] getPageClasses() {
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
        return -1;
    }

    /**
     * Switches the albums between grid and list.
     */
    public void toggleAlbumView() {
        toggleCurrentPage(AlbumFragment.class, AlbumListFragment2.class, null);
    }

    /**
     * Switches the videos between grid and list.
     */
    public void toggleVideoView() {
        toggleCurrentPage(MusicVideoTabFragment.class, MusicVideoListFragment2.class, null);
    }
}
