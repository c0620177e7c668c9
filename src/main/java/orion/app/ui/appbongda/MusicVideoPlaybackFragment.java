/*
 * A music-video now-playing screen driven by bus events. A play-from-position event either only
 * shows the controls, or it sets the controller's index and then starts playback.
 */
package orion.app.ui.appbongda;

import android.os.Bundle;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.PlayMusicVideoFromPositionEvent;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.PlayerPanelManager;
import app.ui.nowplaying.NowPlayingFragment3;

import orion.app.player.video.service.VideoPlaybackController;

public class MusicVideoPlaybackFragment extends NowPlayingFragment3 {


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering here lets the @Subscribe handler below receive events.
        EventBus.getInstance().register(this);
    }

    @Override
    @Subscribe
    public void playMusicVideoFromPositionEvent(PlayMusicVideoFromPositionEvent playMusicVideoFromPositionEvent) {
        if (playMusicVideoFromPositionEvent.showControlsOnly) {
            setControlsVisible(true);
            return;
        }
        // The index is set before startPlayback, so playback starts at the requested item.
        VideoPlaybackController.getInstance().setCurrentIndex(playMusicVideoFromPositionEvent.position);
        startPlayback();
        refreshDuration();
    }

    @Override
    protected void refreshDuration() {
        super.refreshDuration();
        PlayerPanelManager.getInstance().refreshAll();
    }
}
