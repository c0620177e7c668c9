/*
 * Robolectric tests of the video path. Each test starts the backend and MainActivity, posts an
 * OpenVideoEvent on the EventBus, and then starts the VideoPlaybackService that MainActivity
 * requested. It checks what plays, what the now-playing fragments show and which source the last
 * MediaPlayer got. The fields hold the current test's backend, service and activity so that
 * tearDown can close them in reverse order: listener, service, activity and process state, then
 * backend.
 */
package orion.app.player.video.service;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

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

import org.json.JSONObject;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.NowPlayingFragment3;
import app.ui.nowplaying.OpenVideoEvent;
import orion.app.MainActivity;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match opened with OpenVideoEvent from MainActivity plays in VideoPlaybackService, its stream
 * found by VideoUrlResolver in the match's record on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackServiceTest {
    /**
     * Set by each test rather than in setup; tearDown stops it only after the activity is gone.
     */
    private BackendServer backend;
    private ServiceController<VideoPlaybackService> service;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        // The create listener is static in ShadowMediaPlayer, so it is cleared; otherwise players
        // made in later tests would go to this test's list.
        ShadowMediaPlayer.setCreateListener(null);
        if (service != null) {
            // The service is destroyed before stopMain, whose reset then clears the controllers'
            // references to it.
            service.destroy();
        }
        PlayerTestSupport.stopMain(main);
        backend.stop();
    }

    @Test
    public void openVideoEventPlaysTheEntryAtItsResolvedUrl() throws Exception {
        backend = TestBackend.start();
        main = PlayerTestSupport.startMain();
        // Every MediaPlayer created during the test is collected; the last one is the player of
        // the final source, checked at the end.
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
        // The ignored event is handled fully before the real one is posted, so the two cannot
        // interleave.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(match), 0, true));
        // the panel opens at once; Android starts the service that MainActivity asked for later
        shadowOf(Looper.getMainLooper()).idle();
        // the playlist below the player lists the match before the service has connected
        android.widget.ListView playlist = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                app.ui.nowplaying.NowPlayingFragment4.class).getView().findViewById(orion.app.R.id.ListViewFragment_ListView);
        // A count of 2 is one header row plus the single match.
        assertEquals("header and the match", 2, playlist.getAdapter().getCount());
        // The service is created only now, so everything checked above happened with no service
        // connected.
        service = PlayerTestSupport.startRequested(VideoPlaybackService.class);

        final VideoPlaybackService playing = service.get();
        // Polls for up to 5 s while the entry's id is resolved against the backend and the player
        // prepares.
        assertTrue("the resolved stream never played", PlayerTestSupport.await(() -> playing.isPlaying()));
        assertEquals("101", playing.getCurrentEntry().id);
        // in the video panel, shown over the screen
        NowPlayingFragment3 top = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                NowPlayingFragment3.class);
        // The null check comes first because findFragment returns null when no such fragment
        // exists.
        assertTrue(top != null && top.getView().isShown());
        // the player's listener, added before the service connected, ended the loading state
        assertTrue(PlayerTestSupport.await(() -> {
            // Idling inside the condition runs posted UI updates on each poll, on top of the 16 ms
            // frame that await already advances.
            shadowOf(Looper.getMainLooper()).idle();
            return top.getView().findViewById(orion.app.R.id.VideoPlayer_ProgressBar).getVisibility() != View.VISIBLE;
        }));
        // Earlier players may exist; the list's last element is the most recently created one.
        assertEquals("http://127.0.0.1/v/101.mp4", shadowOf(players.get(players.size() - 1)).getSourceUri().toString());
    }

    @Test
    public void aClipAfterALiveMatchCanBeSeeked() throws Exception {
        backend = TestBackend.start();
        main = PlayerTestSupport.startMain();
        // streams of records 101 (a match) and 105 (a clip) in stubs/data/backend.json
        PlayerTestSupport.addMedia("http://127.0.0.1/v/101.mp4", "http://127.0.0.1/v/105.mp4");
        MusicVideoEntry match = new MusicVideoEntry();
        match.id = "101";
        match.genreName = "Hà Nội";
        match.description = "live";
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(match), 0, true));
        shadowOf(Looper.getMainLooper()).idle();
        service = PlayerTestSupport.startRequested(VideoPlaybackService.class);
        final VideoPlaybackService playing = service.get();
        // The match must be playing, with the service connected, before the clip is posted to it.
        assertTrue(PlayerTestSupport.await(() -> playing.isPlaying()));

        MusicVideoEntry clip = new MusicVideoEntry();
        clip.id = "105";
        clip.genreName = "Bàn thắng";
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(clip), 0, true));
        // Waiting on both parts matters: isPlaying alone may still be true from the match before
        // the clip takes over.
        assertTrue(PlayerTestSupport.await(() -> playing.isPlaying() && "105".equals(playing.getCurrentEntry().id)));
        NowPlayingFragment3 video = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                NowPlayingFragment3.class);
        SeekBar bar = video.getView().findViewById(orion.app.R.id.mediacontroller_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's range is 0 to 1000, whatever the clip's 10 s duration from addMedia.
        assertEquals(1000, bar.getMax());
        // A visible bar with no change listener would show progress but never seek.
        assertNotNull("the bar does not seek", shadowOf(bar).getOnSeekBarChangeListener());
    }

    /** Whether the karaoke lines over the video show text. */
    private static boolean drawn(NowPlayingFragment3 video, String text) {
        // String.valueOf turns null text into "null", so the comparison is false rather than
        // throwing.
        return text.equals(String.valueOf(video.getLyricLine1().getText()))
                || text.equals(String.valueOf(video.getLyricLine2().getText()));
    }

    /**
     * Every lyric video shares id 101, so the one source registered with addMedia serves each;
     * only thumbnailUrl tells them apart.
     */
    private MusicVideoEntry lyricVideo(String lyricId) {
        MusicVideoEntry video = new MusicVideoEntry();
        video.id = "101";
        video.channelName = "Hà Nội - Hải Phòng";
        video.genreName = "Hà Nội";
        video.description = "live";
        // the video's lyric, an LRC served by the backend
        video.thumbnailUrl = AppSettings.getInstance().getApiBaseUrl() + "/lyrics/" + lyricId + "/lrc";
        return video;
    }

    @Test
    public void karaokeLyricsDrawTheFirstLineOfEachVideo() throws Exception {
        backend = TestBackend.start();
        // a user who turned the lyrics over videos on
        String device = AppSettings.getInstance().getVendorId();
        // The user's username and password are both the vendor id from AppSettings. These records
        // are added before startMain, so they exist when the app starts and loads that user's
        // settings.
        backend.records("users").add(new JSONObject().put("id", "u9").put("username", device).put("password", device));
        backend.records("userSettings").add(new JSONObject().put("id", "s9").put("appId", "orion.app").put("userId", "u9")
                .put("settings", new JSONObject().put("enabledMusicVideoLyric", true)));
        // The LRC timestamps put the first line at 0.5 s and the second at 60 s. The media lasts
        // 10 s, so only the first line can be reached.
        backend.records("lyrics").add(new JSONObject().put("id", "802")
                .put("lrc", "[00:00.50]Quê hương là chùm khế ngọt\n[01:00.00]Cho con trèo hái mỗi ngày"));
        backend.records("lyrics").add(new JSONObject().put("id", "803")
                .put("lrc", "[00:00.50]Nắng sân trường\n[01:00.00]Ngày mai em đi"));
        main = PlayerTestSupport.startMain();
        PlayerTestSupport.addMedia("http://127.0.0.1/v/101.mp4");

        // Posted after startMain and before the service exists; startRequested below hands the
        // request to the service.
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(lyricVideo("802")), 0, true));
        shadowOf(Looper.getMainLooper()).idle();
        service = PlayerTestSupport.startRequested(VideoPlaybackService.class);
        NowPlayingFragment3 video = PlayerTestSupport.findFragment(main.get().getSupportFragmentManager(),
                NowPlayingFragment3.class);
        // the first line, from 0.5 s to 1 min
        assertTrue(PlayerTestSupport.await(() -> drawn(video, "Quê hương là chùm khế ngọt")));

        // another video's lyrics start again from their first line
        EventBus.getInstance().post(new OpenVideoEvent(main.get(), Collections.singletonList(lyricVideo("803")), 0, true));
        // The same fragment instance must replace the first video's line with this one, as drawn
        // checks both lyric lines.
        assertTrue(PlayerTestSupport.await(() -> drawn(video, "Nắng sân trường")));
    }
}
