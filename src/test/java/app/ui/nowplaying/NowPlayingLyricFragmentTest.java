/*
 * Each test starts the backend, plays one song through play(), and then polls the lyrics fragment
 * until it shows a result. play starts MainActivity, registers the song's file as media, posts
 * OpenMusicEvent and starts the playback service that the event requested. tearDown undoes this in
 * reverse, and the fields carry the service, the activity and the backend from the test to
 * tearDown. The cases cover picking the right lyric when another song shares the title, falling
 * back to the song's own lyric URL, and the no-lyrics text.
 */
package app.ui.nowplaying;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.services.song.model.SongEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lyrics page of the music player: for the song that OpenMusicEvent started, the page finds
 * its lyric through LyricApi on the stand-in backend, and LyricsParseTask reads the LRC text at the
 * URL found.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingLyricFragmentTest {
    private BackendServer backend;
    /**
     * Stays null if a test fails before play reaches startRequested, so tearDown destroys it only
     * when set.
     */
    private ServiceController<AudioPlaybackService> service;
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() throws Exception {
        // Player work is settled before the service and activity are torn down.
        PlayerTestSupport.settle();
        if (service != null) {
            service.destroy();
        }
        PlayerTestSupport.stopMain(app);
        backend.stop();
    }

    /** The lines that the lyrics page's list shows (none before the page exists). */
    private static List<String> shownLines(NowPlayingLyricFragment page) {
        List<String> lines = new ArrayList<String>();
        // The polls call this before the fragment or its view exists; an empty list lets them keep
        // waiting.
        if (page == null || page.getView() == null) {
            return lines;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.AudioPlayerActivity_ListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built with a null convertView and read as a TextView.
            lines.add(String.valueOf(((TextView) adapter.getView(i, null, list)).getText()));
        }
        return lines;
    }

    /** Plays the song from OpenMusicEvent and returns a lookup of the music panel's lyrics page. */
    private Callable<NowPlayingLyricFragment> play(SongEntry song) throws Exception {
        app = PlayerTestSupport.startMain();
        MainActivity main = app.get();
        // The song's filePath is registered as media before the event asks to play it.
        PlayerTestSupport.addMedia(song.filePath);

        EventBus.getInstance().post(new OpenMusicEvent(main, Collections.singletonList(song), 0, false, "Songs"));
        // The bus delivers on the main looper, so the event acts only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        service = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        // The fragment appears only after playback starts, so a lookup is returned and callers
        // call it again on each poll.
        return () -> PlayerTestSupport.findFragment(main.getSupportFragmentManager(), NowPlayingLyricFragment.class);
    }

    /** Plays the song and returns the lines its lyrics page comes to show. */
    private List<String> shownLinesFor(SongEntry song) throws Exception {
        Callable<NowPlayingLyricFragment> page = play(song);
        Callable<List<String>> shown = () -> shownLines(page.call());
        // Polls until the list shows exactly the two expected lines.
        PlayerTestSupport.await(() -> shown.call().size() == 2);
        return shown.call();
    }

    @Test
    public void lyricsPageShowsTheParsedLinesOfThePlayingSong() throws Exception {
        backend = TestBackend.start();
        // the same title by another artist, on another album, is another song's lyric
        backend.records("lyrics").add(0, new JSONObject().put("id", "800").put("songTitle", "Quê hương")
                .put("albumTitle", "Thơ phổ nhạc").put("artistName", "Giáp Văn Thạch").put("lrc", "[00:01.00]Lời khác"));
        SongEntry song = new SongEntry();
        song.id = "901";
        song.title = "Quê hương";
        song.artistName = "Mỹ Linh";
        song.albumName = "Quê hương";
        song.filePath = "/m/que-huong.mp3";
        assertEquals("[Quê hương là chùm khế ngọt, Cho con trèo hái mỗi ngày]", shownLinesFor(song).toString());
    }

    @Test
    public void lyricsPageReadsTheSongsOwnLyricUrl() throws Exception {
        backend = TestBackend.start();
        SongEntry song = new SongEntry();
        song.id = "902";
        song.title = "Night Drive";
        song.filePath = "/m/night-drive.mp3";
        // no search finds it (no album, no artist): only the song's own lyric URL, lyric 801's LRC
        song.lyric = AppSettings.getInstance().getApiBaseUrl() + "/lyrics/801/lrc";
        assertEquals("[Quê hương là chùm khế ngọt, Cho con trèo hái mỗi ngày]", shownLinesFor(song).toString());
    }

    @Test
    public void songWithoutLyricsShowsTheNoLyricsText() throws Exception {
        backend = TestBackend.start();
        SongEntry song = new SongEntry();
        song.id = "903";
        song.title = "Ru con";
        song.artistName = "Mỹ Linh";
        song.albumName = "Ru con";
        song.filePath = "/m/ru-con.mp3";
        Callable<NowPlayingLyricFragment> page = play(song);

        // the search finds no lyric for it: the page stops loading and tells so
        PlayerTestSupport.await(() -> page.call() != null && page.call().getView() != null
                && page.call().getView().findViewById(R.id.AudioPlayerActivity_LoadingView).getVisibility() == View.GONE);
        TextView empty = (TextView) page.call().getView().findViewById(R.id.AudioPlayerActivity_EmptyView);
        assertEquals(app.get().getString(R.string.MusicPlayer_NoLyrics), empty.getText().toString());
    }
}
