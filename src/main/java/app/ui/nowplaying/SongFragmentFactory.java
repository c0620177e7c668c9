/*
 * Packs songId and title into the arguments of a new BaseListFragment, and nothing here loads or
 * plays the song.
 */
package app.ui.nowplaying;

import android.os.Bundle;

/**
 * Opens a song as the "Song" push link does: the song list, which plays the song once it is
 * listed, under the song's title.
 */
public class SongFragmentFactory {

    public static BaseListFragment create(String songId, String title) {
        BaseListFragment fragment = new BaseListFragment();
        Bundle args = new Bundle();
        args.putString("songId", songId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
}
