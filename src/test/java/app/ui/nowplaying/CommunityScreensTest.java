/*
 * Drives the comment, like, news, photo and More screens end to end under Robolectric against the
 * backend from TestBackend. It checks both the text on screen and the records the backend holds.
 * setUp seeds the backend and opens the main activity; most comment tests then start from
 * openMatchComments, which plays the first scheduled match and opens its comment panel. Work
 * finishes over several looper passes, so the tests call idle() in loops capped at 250 passes
 * until a condition holds. touch sends real touch events into the comment list so that the list's
 * own tap handling runs.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.pedrovgs.fork.DraggablePanel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.TestBackend;
import orion.app.player.PlayerTestSupport;
import orion.app.player.video.service.VideoPlaybackService;
import orion.app.ui.photo.PhotoInAlbumFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.app.Screens.await;
import static orion.app.Screens.find;
import static orion.app.Screens.idle;
import static orion.app.Screens.openMain;
import static orion.app.Screens.openStarted;
import static orion.app.Screens.row;
import static orion.app.Screens.tapDialogItem;
import static orion.app.Screens.tapRow;
import static orion.app.Screens.shownText;

/** Comments, likes, search, news, photos and the more menu, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Gives the first music video two episodes with their own video addresses; the panel's
        // server spinner lists them by title.
        backend.records("musicvideos").get(0).put("episodes", new JSONArray()
                .put(new JSONObject().put("title", "Server 1").put("f_video360", "http://127.0.0.1/v/101a.mp4"))
                .put(new JSONObject().put("title", "Server 2").put("f_video360", "http://127.0.0.1/v/101b.mp4")));
        // Registers both episode addresses with PlayerTestSupport; the server-switch test plays
        // them in turn.
        PlayerTestSupport.addMedia("http://127.0.0.1/v/101a.mp4", "http://127.0.0.1/v/101b.mp4");
        main = openMain(backend, false);
    }

    @After
    public void tearDown() {
        // The create listener is static, so it is cleared here, or it would keep collecting
        // players in later tests.
        ShadowMediaPlayer.setCreateListener(null);
        backend.stop();
    }

    /**
     * Posts on the app's EventBus, then runs everything queued on the main looper, so the event's
     * effects are in place when post returns.
     */
    private void post(Object event) {
        EventBus.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the first match of the schedule and opens its comments in the player panel. */
    private void openMatchComments() throws Exception {
        // The schedule is reached through one of its rows: the row's parent is the list, and the
        // list maps the row back to the MusicVideoEntry it shows.
        View scheduleRow = row(main, main.findViewById(R.id.container), "Hải Phòng");
        AbsListView schedule = (AbsListView) scheduleRow.getParent();
        MusicVideoEntry match = (MusicVideoEntry) schedule.getItemAtPosition(schedule.getPositionForView(scheduleRow));
        post(new OpenVideoEvent(main, Collections.singletonList(match), 0, true));
        // Robolectric records a started service without running it, so the test builds
        // VideoPlaybackService from that intent and delivers the start command itself.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoPlaybackService.class, service).create().startCommand(0, 1);
        post(new CommentPanelEvent(main, match.id, "MusicVideo", true));
        await(main, "Trận hay quá!");
        for (int i = 0; i < 20; i++) {
            idle(); // lets the panel finish its loads before a row is tapped
        }
        assertFalse("another video's comment", shownText(main.getWindow().getDecorView()).contains("Cú sút đỉnh cao!"));
    }

    /** A tap at the middle of view, given to the list that shows it as a finger's touch is. */
    private void touch(View view) throws Exception {
        // Coordinates are taken relative to the comment list, so view must lie inside the list
        // that shows the seeded comment.
        AbsListView list = find(main.getWindow().getDecorView(), AbsListView.class, "Trận hay quá!");
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Window position minus the list's, plus half the size: a 200 by 60 view at (40, 300) in a
        // list at (0, 100) is hit at (140, 230).
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart make a tap shorter than a long press, so the list
        // treats it as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list posts its click handling, so a few passes let it run.
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    @Test
    public void matchCommentsListPostAndReply() throws Exception {
        openMatchComments();

        ((EditText) main.findViewById(R.id.TimelineCommentListFragment_EmojEditText)).setText("Vào rồi!");
        // Submits the text typed above; await then waits until it appears.
        main.findViewById(R.id.TimelineCommentListFragment_SubmitButton).performClick();
        await(main, "Vào rồi!");
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // split drops trailing empty parts, so 2 means one occurrence with text after it: "a X b"
        // gives 2 parts and "a X b X c" gives 3.
        assertEquals("shown once", 2, shownText(main.getWindow().getDecorView()).split("Vào rồi!").length);

        ((CommentViewHolder) row(main, main.getWindow().getDecorView(), "Trận hay quá!").getTag()).replyButton.performClick();
        // The reply button starts a separate replies screen, taken from main's started activities;
        // it shows the replies with their parent comment and takes a reply the same way.
        Activity replies = openStarted(main);
        await(replies, "Đồng ý, hiệp hai rất hay.");
        await(replies, "Trận hay quá!");
        ((EditText) replies.findViewById(R.id.TimelineCommentListFragment_EmojEditText)).setText("Chuẩn!");
        replies.findViewById(R.id.TimelineCommentListFragment_SubmitButton).performClick();
        await(replies, "Chuẩn!");
    }

    @Test
    public void commentsPanelShowsOneServerBarThatSwitchesTheEpisode() throws Exception {
        // Every MediaPlayer the app creates is recorded, so the last one is the player in use.
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openMatchComments();
        View panel = main.findViewById(R.id.video_draggable_panel);
        // A forced rebuild must not add a second server bar.
        PlayerPanelManager.getInstance().refreshAll(); // as the player's prepare and play do
        idle();
        // Each bar shows " views|" once. With limit -1 trailing empties are kept, so the part
        // count minus one counts the marks exactly; "[|]" matches a literal bar, where a bare "|"
        // would mean alternation.
        assertEquals(1, shownText(panel).split(" views[|]", -1).length - 1);
        // Choosing the second entry switches the episode; the loop idles up to 250 times until the
        // newest player's source is the second episode's video.
        find(panel, Spinner.class, "Server 1").setSelection(1);
        for (int i = 0; i < 250 && !shadowOf(players.get(players.size() - 1)).getSourceUri().toString().endsWith("101b.mp4"); i++) {
            idle();
        }
        PlayerPanelManager.getInstance().refreshAll();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(1, shownText(panel).split(" views[|]", -1).length - 1);
        assertEquals("http://127.0.0.1/v/101b.mp4", shadowOf(players.get(players.size() - 1)).getSourceUri().toString());
    }

    @Test
    public void openedPanelsHideTheScreenBehind() throws Exception {
        openMatchComments();
        // The comment list and the music panel's container each need an opaque background
        // somewhere below their DraggablePanel.
        assertTrue(opaqueInPanel(find(main.getWindow().getDecorView(), AbsListView.class, "Trận hay quá!")));
        assertTrue(opaqueInPanel(main.findViewById(R.id.music_draggable_panel).findViewById(R.id.containerView)));
    }

    /** Whether view or a view that holds it inside its player panel draws an opaque background. */
    private static boolean opaqueInPanel(View view) {
        // Climbs the parents and stops at the DraggablePanel without checking it, so only
        // backgrounds inside the panel count. view must sit inside one, or the climb reaches a
        // parent that is not a View.
        for (; !(view instanceof DraggablePanel); view = (View) view.getParent()) {
            if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likeAndUnlikeAComment() throws Exception {
        openMatchComments();
        CommentViewHolder comment = (CommentViewHolder) row(main, main.getWindow().getDecorView(), "Trận hay quá!").getTag();
        // Touching the count view likes the comment; the backend record comes later, so the loop
        // polls the likes up to 250 times.
        touch(comment.countView);
        await(main, "1 like");
        for (int i = 0; i < 250 && commentLikes().isEmpty(); i++) {
            idle();
        }
        // The like is stored under the comment's underscore-prefixed backend id and the user id
        // u9.
        assertEquals("_501 u9", commentLikes().get(0).get("objectId") + " " + commentLikes().get(0).get("userId"));
        // The holder is looked up again because the list may rebind its rows after the like.
        comment = (CommentViewHolder) row(main, main.getWindow().getDecorView(), "Trận hay quá!").getTag();
        touch(comment.countView);
        for (int i = 0; i < 250 && !commentLikes().isEmpty(); i++) {
            idle();
        }
        assertTrue(commentLikes().isEmpty());
        // With no likes left, the count view shows no text at all rather than a zero.
        assertEquals("", comment.countView.getText().toString());
    }

    @Test
    public void touchOnACommentRowOpensItsMenu() throws Exception {
        openMatchComments();
        touch(((CommentViewHolder) row(main, main.getWindow().getDecorView(), "Trận hay quá!").getTag()).messageView);
        tapDialogItem(main.getString(R.string.Menu_Option_Action_Delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the loop polls until the comment leaves the screen; no
        // comment likes may remain in the backend.
        for (int i = 0; i < 250 && shownText(main.getWindow().getDecorView()).contains("Trận hay quá!"); i++) {
            idle();
        }
        assertFalse(shownText(main.getWindow().getDecorView()).contains("Trận hay quá!"));
        assertTrue(commentLikes().isEmpty());
    }

    /**
     * Keeps only likes whose objectType is exactly "Comment"; records of other types, or with
     * none, are left out.
     */
    private List<JSONObject> commentLikes() {
        List<JSONObject> likes = new ArrayList<>();
        for (JSONObject like : backend.records("likes")) {
            if ("Comment".equals(like.optString("objectType"))) {
                likes.add(like);
            }
        }
        return likes;
    }

    /** A screen opened as the app opens one from a push: SimpleFragmentActivity with frmtClzz. */
    private Activity openScreen(Class<?> fragment, String key, String value) {
        // frmtClzz carries the fragment class, and the key and value are the argument that
        // fragment reads; setup runs the activity through to resumed.
        Intent intent = new Intent(main, SimpleFragmentActivity.class).putExtra("frmtClzz", fragment).putExtra(key, value);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void newsPushOpensTheArticle() throws Exception {
        // Given a newsId, the news screen lists the news and then opens that article itself,
        // recorded as started from main; the loop waits up to 250 passes for that start.
        Activity news = openScreen(NewsFragment.class, "newsId", "402");
        await(news, "Lịch thi đấu vòng 10");
        await(news, "Đội tuyển chốt danh sách");
        for (int i = 0; i < 250 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            idle();
        }
        Activity article = openStarted(main);
        WebView web = find(article.getWindow().getDecorView(), WebView.class, "");
        assertEquals("http://127.0.0.1/news/402", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void photoAlbumGridOpensTheViewer() throws Exception {
        Activity album = openScreen(PhotoInAlbumFragment.class, "albumId", "601");
        AbsListView grid = null;
        // The grid is searched again on each pass because it may not exist yet; the loop ends once
        // it holds a photo.
        for (int i = 0; i < 250 && (grid == null || grid.getCount() == 0); i++) {
            idle();
            grid = find(album.getWindow().getDecorView(), AbsListView.class, "");
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Activity viewer = openStarted(main);
        await(viewer, "Khởi động trước trận");
    }

    @Test
    public void photoViewerShowsTheCaptionOfThePhotoPagedTo() throws Exception {
        // Dates the seeded photo before the new photo 702 in the same album, so the grid lists 702
        // first. Position 0 opens the viewer on 702, and only paging to position 1 shows the
        // seeded photo's caption.
        backend.records("photos").get(0).put("created", "2026-12-14T08:00:00.000Z");
        backend.records("photos").add(new JSONObject().put("id", "702").put("albumId", "601").put("title", "Sân tập")
                .put("f_image", "http://127.0.0.1/i/702.png").put("created", "2026-12-15T08:00:00.000Z"));
        Activity album = openScreen(PhotoInAlbumFragment.class, "albumId", "601");
        AbsListView grid = null;
        for (int i = 0; i < 250 && (grid == null || grid.getCount() < 2); i++) {
            idle();
            grid = find(album.getWindow().getDecorView(), AbsListView.class, "");
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Activity viewer = openStarted(main);
        idle();
        assertFalse(shownText(viewer.getWindow().getDecorView()).contains("Khởi động trước trận"));
        ((ViewPager) viewer.findViewById(R.id.PhotoViewerActivity_ViewPager)).setCurrentItem(1);
        await(viewer, "Khởi động trước trận");
    }

    @Test
    public void newsListSearchesAsYouType() throws Exception {
        Activity news = openScreen(NewsFragment.class, "title", "Tin tức");
        await(news, "Đội tuyển chốt danh sách");
        ((EditText) news.findViewById(R.id.searchEditText)).setText("vòng");
        // Typing narrows the list without a submit; the loop waits up to 250 passes for the item
        // that doesn't match to go.
        for (int i = 0; i < 250 && shownText(news.getWindow().getDecorView()).contains("Đội tuyển"); i++) {
            idle();
        }
        await(news, "Lịch thi đấu vòng 10");
        assertFalse(shownText(news.getWindow().getDecorView()).contains("Đội tuyển chốt danh sách"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void moreMenuSharesTheAppAndShowsTheAccount() throws Exception {
        Activity more = openScreen(MoreHostFragment.class, "title", "More");
        tapRow(more, more.getWindow().getDecorView(), more.getString(R.string.UserFragment_Share_This_App));
        // The share row starts a chooser; the text to share sits in the Intent wrapped inside it
        // and must be the backend's base address.
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals("http://127.0.0.1/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        tapRow(more, more.getWindow().getDecorView(), more.getString(R.string.UserFragment_About));
        // The About row shows the account, whose user id is u9.
        await(more, "u9");
    }
}
