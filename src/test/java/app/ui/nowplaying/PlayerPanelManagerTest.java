/*
 * Drives MainActivity's video and music DraggablePanels through one sequence. An OpenVideoEvent on
 * the EventBus shows and maximizes the video panel, and the back key minimizes it. toggleMaximize
 * brings it back, an OpenMusicEvent hides the video panel and maximizes the music one, and an
 * AudioStopEvent closes the music panel. After each step, frames() lets the panels' slide run to
 * its end before the PlayerPanelManager singleton's state is checked.
 */
package app.ui.nowplaying;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.github.pedrovgs.fork.DraggablePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's two player panels as PlayerPanelManager drives them from the events and the back
 * key that MainActivity handles.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelManagerTest {

    /**
     * Each test gets its own backend and activity: setUp builds them and tearDown ends them.
     */
    private BackendServer backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the activity is built, because TestBackend.start resets
        // the process state and sets the addresses that MainActivity's setup uses.
        backend = TestBackend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity's lifecycle is ended first and the server second, so the next test starts
        // from a fresh activity and backend.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Robolectric draws no frames, and the panels slide in computeScroll while drawn: draw the
     * window frame by frame as the display would.
     */
    private void frames() {
        // One 480x800 bitmap is reused for every frame, and its pixels are never checked; only the
        // drawing, which runs computeScroll, matters.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // 40 frames of 16 ms advance the main looper's clock by 640 ms, which the assertions need
        // to be long enough for one slide to finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    @Test
    public void maximizesMinimizesAndCloses() throws Exception {
        // Lets the first layout settle before the panels are looked up.
        frames();
        DraggablePanel video = (DraggablePanel) activity.findViewById(R.id.video_draggable_panel);
        DraggablePanel music = (DraggablePanel) activity.findViewById(R.id.music_draggable_panel);
        PlayerPanelManager panels = PlayerPanelManager.getInstance();

        MusicVideoEntry entry = new MusicVideoEntry();
        entry.id = "101";
        entry.videoUrl = "http://127.0.0.1/v/101.mp4";
        // The test posts the same event the app posts to open the video player, so the manager
        // reacts to it as it would in use.
        EventBus.getInstance().post(new OpenVideoEvent(activity, Collections.singletonList(entry), 0, true));
        frames();
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(panels.isMaximized());

        // Back is sent as a full down and up pair, as a real key press is; with the video
        // maximized, the back press minimizes the panel rather than leaving the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames();
        assertTrue(video.isMinimized());
        assertFalse(panels.isMaximized());
        // the video's navigation tap
        panels.toggleMaximize();
        frames();
        assertTrue(video.isMaximized());

        // Opening music while the video panel is up sets the video panel to GONE, and the manager
        // then counts the music panel as the maximized one.
        EventBus.getInstance().post(new OpenMusicEvent(activity, null, 0, false, null));
        frames();
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(panels.isMaximized());

        // Stopping the audio closes the music panel.
        EventBus.getInstance().post(new AudioStopEvent());
        frames();
        assertEquals(View.GONE, music.getVisibility());
        // hidden as it closes: closed, so back is no longer taken to minimize it
        assertTrue(panels.isClosed());
        assertFalse(panels.isMaximized());
    }
}
