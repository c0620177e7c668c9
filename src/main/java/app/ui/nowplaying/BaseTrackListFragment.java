/*
 * Turns its arguments into an album before BaseListFragment reads them, then relies on that
 * class's search-by-album loading. When playAfterLoad is set, it starts the album from its first
 * song once a load yields songs.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import orion.lib.services.album.AlbumEntry;

/**
 * The songs of one album on the server, given as "mAlbum" or, from a push, as "mAlbumId"; with
 * "playAfterLoad" the album starts playing once its songs are listed.
 */
public class BaseTrackListFragment extends BaseListFragment {

    private boolean playAfterLoad;

    public static BaseTrackListFragment createAlbumFragment(AlbumEntry album) {
        BaseTrackListFragment fragment = new BaseTrackListFragment();
        Bundle args = new Bundle();
        args.putParcelable("mAlbum", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String albumId = args.getString("mAlbumId");
            // An id alone makes a stub album with no title, so the default title falls back to the
            // Songs string. A full "mAlbum" takes precedence and is left for the superclass to
            // read.
            if (args.getParcelable("mAlbum") == null && !TextUtils.isEmpty(albumId)) {
                album = new AlbumEntry();
                album.id = albumId;
            }
            playAfterLoad = args.getBoolean("playAfterLoad");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onLoadSuccess(List data) {
        super.onLoadSuccess(data);
        List songs = getSongs();
        // An empty result keeps the flag, so a later load can still start playback. Once playback
        // has started, later pages do not restart it.
        if (playAfterLoad && !songs.isEmpty()) {
            playAfterLoad = false;
            EventBus.getInstance().post(new OpenMusicEvent(context, songs, 0, false, getTitle()));
        }
    }
}
