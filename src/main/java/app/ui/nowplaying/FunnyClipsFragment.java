/*
 * Plays the playlist whose id AppSettings returns from haiBongDaPlaylistId, under the FunnyClips
 * title.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.R;

public class FunnyClipsFragment extends VideoListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super.onActivityCreated so the id is in place when the base setup runs.
        playlistId = AppSettings.getInstance().haiBongDaPlaylistId();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.MainTabFragment_FunnyClips);
    }
}
