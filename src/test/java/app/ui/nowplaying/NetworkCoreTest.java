package app.ui.nowplaying;


import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orion.app.TestBackend;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.waitFor;

/**
 * The REST client against the stand-in backend, called the way the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {

    /**
     * Replaced in every setUp and stopped in every tearDown, so seeded records never carry over to
     * another test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** BongdaScheduleFragment's query: live matches that are coming or ongoing, by release date. */
    @Test
    public void listRequestWithFilterReturnsMappedEntries() throws Exception {
        // Record 110 matches the filter. Record 111 has the status ended, so the filter leaves it
        // out.
        backend.records("musicvideos").add(new JSONObject()
                .put("id", "110").put("type", "live").put("status", "coming").put("title", "Early")
                .put("team1", "A").put("releaseDate", "2026-12-01T12:00:00.000Z"));
        backend.records("musicvideos").add(new JSONObject()
                .put("id", "111").put("type", "live").put("status", "ended").put("title", "Over")
                .put("releaseDate", "2026-11-01T12:00:00.000Z"));

        final List<List<MusicVideoEntry>> answers = new ArrayList<>();
        // The filter asks for type equal to live and for a status among coming and ongoing,
        // through the inq operator.
        JSONObject filter = JsonUtils.put(JsonUtils.wrap("live", "type"),
                JsonUtils.operator(Arrays.asList("coming", "ongoing"), "inq", false), "status");
        ListCallback<MusicVideoEntry> callback = new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> items) {
                answers.add(items);
            }
        };
        ApiRequest request = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getApiClient()).build();
        // Page 0 with room for 20, sorted by releaseDate ascending. The sort list is passed as a
        // new ArrayList, not as the fixed-size list that Arrays.asList returns.
        request.load(0, 20, new ArrayList<>(Arrays.asList("releaseDate ASC")), filter, callback);
        await(answers);

        List<MusicVideoEntry> result = answers.get(0);
        List<String> ids = new ArrayList<>();
        for (MusicVideoEntry entry : result) {
            ids.add(entry.id);
        }
        // Besides 110, the backend already holds matching records 101 and 102, and 110 sorts
        // first.
        assertEquals(Arrays.asList("110", "101", "102"), ids);
        MusicVideoEntry first = result.get(0);
        // The live record's fields map across: title to channelName, team1 to genreName and status
        // to shareUrl, and coverUrl is built from the id.
        assertEquals("Early", first.channelName);
        assertEquals("A", first.genreName);
        assertEquals("coming", first.shareUrl);
        assertEquals(ImageResizer.liveUrl("110"), first.coverUrl);
        assertNotNull(first.releaseDate);

        // the second page of one
        answers.clear();
        // Page index 1 with a page size of 1 skips the first match (110), so only 101 comes back.
        request.load(1, 1, new ArrayList<>(Arrays.asList("releaseDate ASC")), filter, callback);
        await(answers);
        assertEquals(1, answers.get(0).size());
        assertEquals("101", answers.get(0).get(0).id);
    }

    /** CommentListFragment's post, then its re-read with the owner. */
    @Test
    public void createRequestSendsFieldsAndMapsAnswer() throws Exception {
        // The owner record that the re-read below includes.
        backend.records("users").add(new JSONObject().put("id", "u7").put("name", "Lan")
                .put("email", "lan@example.com"));
        ApiRequest comments = new CommentApiFactory(ServiceLocator.getInstance().getApiClient()).create();

        Map<String, Object> data = new HashMap<>();
        // The id is passed encoded; the stored record below shows the form that reaches the
        // backend.
        data.put("objectId", IdCodec.encode("101"));
        data.put("objectType", "MusicVideo");
        data.put("message", "Great goal");
        data.put("userId", "u7");
        final List<CommentEntry> posted = new ArrayList<>();
        comments.post(data, new ApiCallback2<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry result) {
                posted.add(result);
            }
        });
        await(posted);

        CommentEntry comment = posted.get(0);
        assertNotNull(comment.id);
        // The message comes back in userName.
        assertEquals("Great goal", comment.userName);
        assertEquals("u7", comment.userId);
        JSONObject stored = null;
        // Scans the comments collection for the record with the id that came back, to check what
        // was sent.
        for (JSONObject record : backend.records("comments")) {
            if (comment.id.equals(record.optString("id"))) {
                stored = record;
            }
        }
        assertNotNull(stored);
        assertEquals("_101", stored.getString("objectId"));
        assertEquals("MusicVideo", stored.getString("objectType"));
        assertEquals("Great goal", stored.getString("message"));

        final List<CommentEntry> reread = new ArrayList<>();
        // Asking to include owner pulls in the user u7: the user's name maps to authorRole and the
        // email to authorId.
        comments.loadById(comment.id, new JSONArray().put("owner"), new ApiCallback2<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry result) {
                reread.add(result);
            }
        });
        await(reread);
        assertEquals("Lan", reread.get(0).authorRole);
        assertEquals("lan@example.com", reread.get(0).authorId);
    }

    /** A wrong password (GuestLogin's login) and a missing id (a re-read) reach onError with the status. */
    @Test
    public void httpErrorReachesOnErrorWithStatus() throws Exception {
        backend.records("users").add(new JSONObject().put("id", "u8").put("username", "dev1")
                .put("password", "secret"));
        final List<Throwable> errors = new ArrayList<>();
        // The holder must be initialised before getUserEntryService is called.
        UserEntryServiceHolder.init(new UserEntryFactory(ServiceLocator.getInstance().getApiClient()));
        UserEntryServiceHolder.getUserEntryService().login("dev1", "wrong", new ApiCallback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Throwing in onSuccess makes an accepted login fail the test instead of leaving
                // the wait to time out.
                throw new AssertionError("login accepted a wrong password");
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        await(errors);
        assertTrue(errors.get(0) instanceof HttpResponseException);
        // A wrong password comes back as HttpResponseException with status 401.
        assertEquals(401, ((HttpResponseException) errors.get(0)).getStatusCode());

        errors.clear();
        // A null include list, for an id that no record has.
        new CommentApiFactory(ServiceLocator.getInstance().getApiClient()).create()
                .loadById("nope", null, new ApiCallback2<CommentEntry>() {
                    @Override
                    public void onSuccess(CommentEntry result) {
                        throw new AssertionError("found a missing comment");
                    }

                    @Override
                    public void onError(Throwable error) {
                        errors.add(error);
                    }
                });
        await(errors);
        // The missing id reaches onError with status 404.
        assertEquals(404, ((HttpResponseException) errors.get(0)).getStatusCode());
    }

    /** Runs the main looper until the answer has arrived, for up to 5 s. */
    private static void await(List<?> answers) throws Exception {
        waitFor(() -> !answers.isEmpty());
        // Exactly one entry also catches a callback that fires twice.
        assertEquals(1, answers.size());
    }
}
