package orion.app.player.video.service;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.NowPlayingFragment3;
import app.ui.nowplaying.OpenVideoEvent;
import orion.app.MainActivity;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match opened with OpenVideoEvent from MainActivity plays in VideoPlaybackService, its stream
 * found by VideoUrlResolver in the match's record on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackServiceTest {
    private BackendServer backend;
    private ServiceController<VideoPlaybackService> service;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        ShadowMediaPlayer.setCreateListener(null);
        if (service != null) {
            service.destroy();
        }
        PlayerTestSupport.stopMain(main);
        backend.stop();
    }

    @Test
    public void openVideoEventPlaysTheEntryAtItsResolvedUrl() throws Exception {
        backend = TestBackend.start();
        main = PlayerTestSupport.startMain();
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // stream of record 101 (f_video480) in stubs/data/backend.json
        PlayerTestSupport.addMedia("http://127.0.0.1/v/101.mp4");
        // a live match as the schedule lists it: its stream is looked up by id
        MusicVideoEntry match = new MusicVideoEntry();
        match.id = "101";
        match.channelName = "Hà Nội - Hải Phòng";
        match.genreName = "Hà Nội";
        match.description = "live";

        // an empty playlist, asked for before the service has connected, is ignored
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.emptyList(), 0, true));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(match), 0, true));
        // the panel opens at once; Android starts the service that MainActivity asked for later
        shadowOf(Looper.getMainLooper()).idle();
        // the playlist below the player lists the match before the service has connected
        android.widget.ListView playlist = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                app.ui.nowplaying.NowPlayingFragment4.class).getView().findViewById(orion.app.R.id.ListViewFragment_ListView);
        assertEquals("header and the match", 2, playlist.getAdapter().getCount());
        service = PlayerTestSupport.startRequested(VideoPlaybackService.class);

        final VideoPlaybackService playing = service.get();
        assertTrue("the resolved stream never played", PlayerTestSupport.await(() -> playing.isPlaying()));
        assertEquals("101", playing.getCurrentEntry().id);
        // in the video panel, shown over the screen
        NowPlayingFragment3 top = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                NowPlayingFragment3.class);
        assertTrue(top != null && top.getView().isShown());
        // the player's listener, added before the service connected, ended the loading state
        assertTrue(PlayerTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return top.getView().findViewById(orion.app.R.id.VideoPlayer_ProgressBar).getVisibility() != View.VISIBLE;
        }));
        assertEquals("http://127.0.0.1/v/101.mp4", shadowOf(players.get(players.size() - 1)).getSourceUri().toString());
    }
}
