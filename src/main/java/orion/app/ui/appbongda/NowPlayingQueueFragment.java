/*
 * Turns a tap on the now-playing list into playback of that track through the player's queue, and
 * titles the screen with now_playing_queue.
 */
package orion.app.ui.appbongda;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import app.ui.nowplaying.NowPlayingFragment;

import orion.app.R;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Track;

public class NowPlayingQueueFragment extends NowPlayingFragment {
    @Override
    public void  onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tap position indexes the adapter directly, with no header offset.
        final Track track = adapter.getItem(i);
        PlayerController.getInstance().getQueue().play(track);
    }

    @Override
    public String getTitle() {
        final Resources res = getResources();
        return res.getString(R.string.now_playing_queue);
    }

}
