/*
 * Shows the playlist named in its fragment arguments, titled with the name passed alongside it.
 */
package app.ui.nowplaying;

import android.os.Bundle;

public class PlaylistFragment extends VideoListFragment {
    private String playlistName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, playlistId and the title stay null, so loadPage logs and shows the
        // error view.
        if (args != null) {
            playlistId = args.getString("playlistId");
            playlistName = args.getString("playlistName");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return playlistName;
    }
}
