/*
 * Plays songs through the app's player under Robolectric's ShadowMediaPlayer and checks what the
 * user sees. setUp starts the test backend and routes plain HTTP through it with the proxy system
 * properties. It then launches MainActivity through PlayerTestSupport and records every local
 * NEW_SONG_UPDATE_UI broadcast as a sorted map of its extras. Each test registers its playable
 * media with PlayerTestSupport.addMedia, then calls open, which posts an OpenMusicEvent and starts
 * the AudioPlaybackService the app asked for. The tests check queue moves, the mini player, the
 * notification, the widgets, the equalizer button and the seek indicator; tearDown settles pending
 * work, destroys any started service and clears the proxy properties.
 */
package orion.lib.musicplayercore;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.EqualizerFragment;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.MiniPlayerFragment;
import app.ui.nowplaying.OpenMusicEvent;
import app.ui.nowplaying.PlaylistHost;
import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.app.player.music.widgetProviders.AlbumArtWidgetProvider;
import orion.app.player.music.widgetProviders.BlurredWidgetProvider;
import orion.app.player.music.widgetProviders.LargeWidgetProvider;
import orion.app.player.music.widgetProviders.SmallWidgetProvider;
import orion.lib.services.song.model.SongEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music player from MainActivity: a song list opened with OpenMusicEvent plays through
 * PlayerController, PlaybackQueue and AudioPlaybackService under Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * LINK is a page address that the player follows to LINK_STREAM; the tests register only
     * LINK_STREAM as playable media.
     */
    private static final String LINK = "http://musyapp.com/v/night-drive";
    private static final String LINK_STREAM = "http://musyapp.com/media/night-drive.mp4";

    private BackendServer backend;
    private ActivityController<MainActivity> app;
    private MainActivity main;
    /**
     * Set only by open, and tearDown destroys it only when it is non-null.
     */
    private ServiceController<AudioPlaybackService> service;
    /** The UI update broadcasts, each as its extras. */
    private final List<Map<String, String>> updates = new ArrayList<Map<String, String>>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // media links reach the stand-in through the proxy setting, as the real hosts would answer
        URL api = new URL(AppSettings.getInstance().getApiBaseUrl());
        System.setProperty("http.proxyHost", api.getHost());
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        // The activity starts after the proxy properties are set, so every request it makes goes
        // through them.
        app = PlayerTestSupport.startMain();
        main = app.get();
        // Registered on the activity's LocalBroadcastManager and never unregistered. Each extra is
        // read with getStringExtra, which gives null for a non-string value. The TreeMap gives
        // maps with equal entries equal contents, so the tests can find whole broadcasts with
        // indexOf.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Map<String, String> extras = new TreeMap<String, String>();
                for (String key : intent.getExtras().keySet()) {
                    extras.put(key, intent.getStringExtra(key));
                }
                updates.add(extras);
            }
        }, new IntentFilter("com.airfile.musicplayer.NEW_SONG_UPDATE_UI"));
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending player work finish before the service is destroyed and the activity
        // stopped.
        PlayerTestSupport.settle();
        if (service != null) {
            service.destroy();
        }
        PlayerTestSupport.stopMain(app);
        // Clearing the proxy properties keeps the routing out of later test classes that run in
        // the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    /**
     * Builds a SongEntry with a fixed artist and album. These tests set either filePath or
     * streamUrl and leave the other null.
     */
    private static SongEntry song(String id, String title, String filePath, String streamUrl) {
        SongEntry song = new SongEntry();
        song.id = id;
        song.title = title;
        song.artistName = "Blue Harbor";
        song.albumName = "Night Drive";
        song.filePath = filePath;
        song.streamUrl = streamUrl;
        return song;
    }

    /** Posts the list as the song lists do and starts the service that the app asked for. */
    private AudioPlaybackService open(int index, boolean shuffle, SongEntry... songs) throws Exception {
        // The event's handlers run on the main looper and ask for the service to start. The idle
        // must therefore come before startRequested, which builds the service the app requested.
        EventBus.getInstance().post(new OpenMusicEvent(main, Arrays.asList(songs), index, shuffle, "Songs"));
        shadowOf(Looper.getMainLooper()).idle();
        service = PlayerTestSupport.startRequested(AudioPlaybackService.class);
        return service.get();
    }

    /**
     * Pairs alternating keys and values into a TreeMap of the same shape the receiver records, so
     * indexOf matches by equality. An odd argument count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> extras(String... keysAndValues) {
        Map<String, String> extras = new TreeMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    /**
     * Gives the shadow of the service's current MediaPlayer, which the tests use to read the data
     * source and fire completion.
     */
    private static ShadowMediaPlayer player(AudioPlaybackService service) {
        return shadowOf(service.getMediaPlayer());
    }

    @Test
    public void songListOpenedWithOpenMusicEventPlaysFromStartIndex() throws Exception {
        // Only the resolved stream is registered, so playback can start only after the link has
        // been followed to it.
        PlayerTestSupport.addMedia(LINK_STREAM);
        SongEntry nightDrive = song("2", "Night Drive", null, LINK);
        // The mini player formats 225 seconds as 3:45 (3 × 60 + 45).
        nightDrive.duration = 225;
        final AudioPlaybackService playing = open(1, false,
                song("1", "Paper Moons", "/sdcard/Music/paper-moons.mp3", null),
                nightDrive,
                song("3", "Golden Hour", "/sdcard/Music/golden-hour.mp3", null));

        // await returns whether the condition became true, so a timeout fails with this message.
        assertTrue("the stream link never resolved and played", PlayerTestSupport.await(() -> playing.isPlaying()));
        assertEquals("Night Drive", PlayerController.getInstance().getCurrentSong().getTitle());
        assertEquals(LINK_STREAM, player(playing).getSourceUri().toString());
        // the music panel shows it in the mini player
        View mini = PlayerTestSupport.findFragment(main.getSupportFragmentManager(), MiniPlayerFragment.class).getView();
        assertTrue(mini.isShown());
        assertEquals("Night Drive", text(mini, R.id.ListItem_Title));
        // The subtitle is expected to show the album name, which song() sets to the same text as
        // this title.
        assertEquals("Night Drive", text(mini, R.id.ListItem_Subtitle));
        assertEquals("3:45", text(mini, R.id.ListItem_DurationText));
        // the pager moves to the song while it loads, then the seek bar gets its length in seconds
        int loading = updates.indexOf(extras("LoadingUrl", "", "ShowStreamingBar", "", "UpdatePagerPosition", "1"));
        int loaded = updates.indexOf(extras("HideStreamingBar", "", "LoadedUrl", "", "UpdatePlabackControls", "",
                "UpdateSeekbarDuration", "10"));
        // The message prints every recorded broadcast when either one is missing or out of order.
        assertTrue(updates.toString(), loading >= 0 && loaded > loading);
    }

    private static String title(AudioPlaybackService service) {
        return service.getCurrentSong().getTitle();
    }

    @Test
    public void nextPreviousShuffleAndRepeatFollowTheQueueRules() throws Exception {
        PlayerTestSupport.addMedia("/m/a.mp3", "/m/b.mp3", "/m/c.mp3", "/m/d.mp3");
        // Starts at index 2, song C, with shuffle on.
        AudioPlaybackService s = open(2, true, song("1", "A", "/m/a.mp3", null), song("2", "B", "/m/b.mp3", null),
                song("3", "C", "/m/c.mp3", null), song("4", "D", "/m/d.mp3", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", title(s));
        assertTrue(s.isPlaying());

        // shuffled (as the event asked): each other song once, then the end of the queue
        Set<String> visited = new HashSet<String>();
        // Three nexts must visit A, B and D once each. A Set is used because the shuffled order is
        // not fixed. A fourth next returns false, since without repeat the queue ends instead of
        // wrapping.
        for (int i = 0; i < 3; i++) {
            assertTrue(s.playNext());
            visited.add(title(s));
        }
        assertEquals(new HashSet<String>(Arrays.asList("A", "B", "D")), visited);
        assertFalse(s.playNext());

        // in order again: next and previous step through the queue and stop at its ends
        assertFalse(s.toggleShuffle());
        // Jumps straight to the first entry; playPrevious from there returns false.
        PlayerController.getInstance().getQueue().playAt(0, true);
        assertEquals("A", title(s));
        assertFalse(s.playPrevious());
        assertTrue(s.playNext());
        assertEquals("B", title(s));
        // An index past the four songs leaves B playing.
        PlayerController.getInstance().getQueue().playAt(9, true);
        assertEquals("B", title(s));

        // repeat all wraps at both ends
        s.setRepeatMode(1);
        // With repeat mode 1, two previous steps from B go to A and then wrap to D. One next from
        // D then wraps to A.
        assertTrue(s.playPrevious());
        assertTrue(s.playPrevious());
        assertEquals("D", title(s));
        assertTrue(s.playNext());
        assertEquals("A", title(s));

        // a finished song: repeat one plays it again, otherwise the next one follows
        shadowOf(Looper.getMainLooper()).idle();
        // Under mode 2, firing the completion listener replays A. Under mode 0 it advances to B,
        // which only shows after the looper idles.
        s.setRepeatMode(2);
        player(s).invokeCompletionListener();
        assertEquals("A", title(s));
        assertTrue(s.isPlaying());
        s.setRepeatMode(0);
        player(s).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", title(s));
        assertTrue(s.isPlaying());
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void playingSongIsPostedAsForegroundNotificationWhoseButtonsControlIt() throws Exception {
        PlayerTestSupport.addMedia("/m/a.mp3", "/m/b.mp3");
        final AudioPlaybackService s = open(0, false, song("1", "A", "/m/a.mp3", null), song("2", "B", "/m/b.mp3", null));
        shadowOf(Looper.getMainLooper()).idle();

        // The service posts its notification through startForeground; the shadow keeps the last
        // one and its id.
        Notification notification = shadowOf(s).getLastForegroundNotification();
        assertEquals(AudioPlaybackService.NOTIFICATION_ID, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("playback", notification.getChannelId());
        // RemoteViews.apply inflates the expanded layout into real views, so the test can read
        // their texts and click their buttons.
        View expanded = notification.bigContentView.apply(s, null);
        assertEquals("A", text(expanded, R.id.notification_expanded_base_line_one));
        assertEquals("Blue Harbor", text(expanded, R.id.notification_expanded_base_line_two));

        // Clicking the inflated next button sends its pending action. The test waits until the
        // service is on B and playing, then checks that the newest notification's compact view
        // shows B.
        expanded.findViewById(R.id.notification_expanded_base_next).performClick();
        assertTrue(PlayerTestSupport.await(() -> "B".equals(title(s)) && s.isPlaying()));
        View compact = shadowOf(s).getLastForegroundNotification().contentView.apply(s, null);
        assertEquals("B", text(compact, R.id.notification_base_line_one));
    }

    @Test
    public void widgetsShowThePlayingSongAndFollowItsChanges() throws Exception {
        PlayerTestSupport.addMedia("/m/a.mp3", "/m/b.mp3");
        // the song's cover, which the album-art widgets read from the cache
        File cover = new File(main.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(cover);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SongEntry nightDrive = song("1", "Night Drive", "/m/a.mp3", null);
        nightDrive.artworkUrl = Uri.fromFile(cover).toString();
        AudioPlaybackService s = open(0, false, nightDrive, song("2", "Paper Moons", "/m/b.mp3", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The test waits for the service to save the current art in the external cache before it
        // places the album-art widgets, which read that file.
        File albumArt = new File(main.getExternalCacheDir(), "current_album_art.jpg");
        assertTrue("no album art saved", PlayerTestSupport.await(() -> albumArt.exists()));

        // each provider draws a widget placed while the song plays (placed now, so that no
        // other provider's update reaches it: Robolectric hands an explicit broadcast to them all)
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        // Places one widget per provider, in the order small, large, album art, blurred; the lines
        // below read ids[1] and ids[2] by position.
        int[] ids = {
                widgets.createWidget(SmallWidgetProvider.class, R.layout.mp_small_widget_layout),
                widgets.createWidget(LargeWidgetProvider.class, R.layout.mp_large_widget_layout),
                widgets.createWidget(AlbumArtWidgetProvider.class, R.layout.mp_album_art_widget_layout),
                widgets.createWidget(BlurredWidgetProvider.class, R.layout.mp_blurred_widget_layout)};
        awaitWidgetTitles(widgets, ids, "Night Drive");
        // The large widget shows only the artist, while the album-art widget joins artist and
        // album with no separator.
        assertEquals("Blue Harbor", text(widgets.getViewFor(ids[1]), R.id.widget_artist_album_text));
        assertEquals("Blue HarborNight Drive", text(widgets.getViewFor(ids[2]), R.id.widget_artist_album_text));

        // the service's update broadcasts bring the next song to them
        assertTrue(s.playNext());
        awaitWidgetTitles(widgets, ids, "Paper Moons");
    }

    @Test
    public void equalizerButtonOpensTheEqualizerWhileTheServiceRuns() throws Exception {
        PlayerTestSupport.addMedia("/m/a.mp3");
        open(0, false, song("1", "A", "/m/a.mp3", null));
        shadowOf(Looper.getMainLooper()).idle();

        View button = PlayerTestSupport.findFragment(main.getSupportFragmentManager(), PlaylistHost.class)
                .getView().findViewById(R.id.equalizerButton);
        // The button is expected to be enabled once a list is playing.
        assertTrue(button.isEnabled());
        button.performClick();
        // The click starts an activity whose "frmtClzz" extra names the fragment class to show,
        // here EqualizerFragment.
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(EqualizerFragment.class, screen.getSerializableExtra("frmtClzz"));
    }

    @Test
    public void seekIndicatorShowsAgainOnTheNextDrag() throws Exception {
        PlayerTestSupport.addMedia("/m/a.mp3");
        open(0, false, song("1", "A", "/m/a.mp3", null));
        shadowOf(Looper.getMainLooper()).idle();
        View screen = PlayerTestSupport.findFragment(main.getSupportFragmentManager(), PlaylistHost.class).getView();
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.nowPlayingSeekBar);
        View indicator = screen.findViewById(R.id.seekbarIndicatorParent);
        // The test calls the listener the screen installed directly, with no touch events; a start
        // followed by a stop counts as one drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onStopTrackingTouch(seekBar);
        // a second after release the indicator fades out
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0f, indicator.getAlpha(), 0f);

        // A new drag must bring the indicator back at full alpha rather than leave it faded from
        // the last drag.
        drag.onStartTrackingTouch(seekBar);
        assertTrue(indicator.isShown());
        assertEquals(1f, indicator.getAlpha(), 0f);
    }

    /**
     * The await result is not checked here. Instead the loop asserts each widget, so a timeout
     * names the provider class whose title is wrong.
     */
    private static void awaitWidgetTitles(ShadowAppWidgetManager widgets, int[] ids, String title) throws Exception {
        PlayerTestSupport.await(() -> Arrays.stream(ids).allMatch(
                id -> title.equals(text(widgets.getViewFor(id), R.id.widget_song_title_text))));
        for (int id : ids) {
            assertEquals(widgets.getAppWidgetProviderFor(id).getClass().getSimpleName(), title,
                    text(widgets.getViewFor(id), R.id.widget_song_title_text));
        }
    }
}
