/*
 * Each test calls the request classes' run methods or the Retrofit ApiService directly, then feeds
 * the results into App's caches by the steps the upload services use, repeated here in
 * syncMessages and syncPhotos. A request error surfaces as a RequestException carrying the HTTP
 * status. Through the retrofit helper it surfaces as a RetrofitError, whose body ApiErrorParser
 * turns into a toast. loggedIn loads the spring event with its shared code and logs in with a
 * personal code, leaving the caches with that event and user.
 */
package mivinor.pvt.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import mivinor.pvt.App;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.api.cache.BookmarkCache;
import mivinor.pvt.api.data.CodeCheckResult;
import mivinor.pvt.api.data.askspeaker.SpeakerQuestion;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.StartResponseData;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.api.data.messaging.Message;
import mivinor.pvt.api.data.steps.StepsDownloadData;
import mivinor.pvt.api.data.visitor.MyProfileData;
import mivinor.pvt.api.data.votes.Vote;
import mivinor.pvt.api.refresh.RefreshApi;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.api.refresh.RefreshUploadService;
import mivinor.pvt.utils.ApiErrorParser;
import mivinor.pvt.utils.Version;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's own request classes against the replacement event server, with the data built and
 * taken in by the caches as RefreshUploadService and PhotoUploadService do.
 */
public class ServerTest extends ServerTestBase {

    @Test
    public void startStatusAndConferenceDownloadThenNotModified() throws Exception {
        StartResponseData start = new StartRequest().run();
        // The gallery lists two events. Winter comes first, needs a code, and no single event is
        // returned.
        assertEquals(2, start.gallery.size());
        assertEquals("winter", start.gallery.get(0).id); // the app lists the last one first
        assertTrue(start.gallery.get(0).codeRequired);
        assertNull(start.single);
        assertTrue(new StatusRequest().run().isValid());

        Conference conf = loadEvent("spring", "s1spring");
        assertEquals("Spring Summit", conf.title);
        assertEquals(1234, conf.adminPin);
        assertNotNull(conf.findQuestion(1001));
        // A second download of the already loaded event returns null because the server answers
        // not modified.
        assertNull(new ConferenceRequest().run());
    }

    @Test
    public void codeRequiredEventOnlyWithItsCode() throws Exception {
        try {
            // Without a valid code, the server refuses the code-required event with 403. With a
            // personal code, the same event loads.
            new ConferenceRequest("winter", new InvitationCode("")).run();
            fail();
        } catch (RequestException e) {
            assertEquals(403, e.getStatus());
        }
        assertEquals("winter", loadEvent("winter", "pe11eva").id);
    }

    @Test
    public void codeCheckTellsTheTypeAndShowsTheServersError() {
        // retrofit returns Object, so the result is cast. codeCheck reports the event id and
        // whether the code is shared or personal.
        CodeCheckResult shared = (CodeCheckResult) retrofit((Callback<CodeCheckResult> cb) -> App.getApiService().codeCheck(Version.tabletId(), "s1spring", cb));
        assertEquals("spring", shared.conferenceId);
        assertEquals(InvitationCode.Type.SHARED, shared.type);
        CodeCheckResult personal = (CodeCheckResult) retrofit((Callback<CodeCheckResult> cb) -> App.getApiService().codeCheck(Version.tabletId(), "pe11eva", cb));
        assertEquals("winter", personal.conferenceId);
        assertEquals(InvitationCode.Type.PERSONAL, personal.type);

        RetrofitError unknown = (RetrofitError) retrofit((Callback<CodeCheckResult> cb) -> App.getApiService().codeCheck(Version.tabletId(), "px9none", cb));
        assertEquals(404, unknown.getResponse().getStatus());
        // toastError shows "Error: " followed by the server's error message.
        ApiErrorParser.toastError(App.context, unknown);
        assertEquals("Error: Unknown code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLoginTypeGivesItsUserAndAFreshToken() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        // Code, email, admin PIN and Google logins return users 2, 1, 3 and 4.
        LoginResponseData code = new LoginRequest(new LoginRequest.CodeParams(new InvitationCode("PB2-BEN"))).run();
        LoginResponseData email = new LoginRequest(new LoginRequest.EmailParams("Anna@example.test", "anna-pass")).run();
        LoginResponseData admin = new LoginRequest(new LoginRequest.AdminParams(3, conf.adminPin)).run();
        LoginResponseData google = new LoginRequest(new LoginRequest.GoogleParams("dan@example.test", "auth-code")).run();
        assertEquals(2, code.user.id);
        assertEquals(1, email.user.id);
        assertEquals(3, admin.user.id);
        assertEquals(4, google.user.id);
        // The set collapses duplicates, so a size of 4 means each login received a different
        // token.
        assertEquals(4, new HashSet<>(List.of(code.ecToken, email.ecToken, admin.ecToken, google.ecToken)).size());
        // Tokens hold only letters, digits, underscores and dashes.
        assertTrue(code.ecToken.matches("[A-Za-z0-9_-]+"));

        // With the right admin PIN, the admin user list returns all four users.
        List<?> users = (List<?>) retrofit((Callback<List<User>> cb) -> App.getApiService().adminUserList(Version.tabletId(), "spring", conf.adminPin, cb));
        assertEquals(4, users.size());
    }

    @Test
    public void wrongCodePinOrPasswordAnswersTheServersError() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        assertLoginFails(new LoginRequest.CodeParams(new InvitationCode("px9none")), 404, "Unknown code");
        assertLoginFails(new LoginRequest.AdminParams(1, 9999), 403, "Wrong PIN");
        assertLoginFails(new LoginRequest.EmailParams("anna@example.test", "ben-pass"), 403, "Wrong email or password");

        // adminPin + 1 always differs from the right PIN, so the list request gets 403 and the
        // toast shows the server's message.
        RetrofitError pin = (RetrofitError) retrofit((Callback<List<User>> cb) -> App.getApiService().adminUserList(Version.tabletId(), "spring", conf.adminPin + 1, cb));
        assertEquals(403, pin.getResponse().getStatus());
        ApiErrorParser.toastError(App.context, pin);
        assertEquals("Error: Wrong PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTokenAnswers409AndTheAppMarksItExpired() throws Exception {
        loadEvent("spring", "s1spring");
        // An unknown token makes any authenticated request return 409.
        App.getStatusCache().setUserIdAndEcToken(2, "notAToken");
        try {
            new BookmarksRequest(new HashSet<>()).run();
            fail();
        } catch (RequestException e) {
            assertEquals(409, e.getStatus());
        }
        RefreshQueueService.refreshQueue.push(RefreshApi.MESSAGING);
        // The upload service meets the same 409 and marks the token expired in the status cache.
        RefreshUploadService.startWakeful();
        await(() -> App.getStatusCache().getTokenExpired());
    }

    @Test
    public void messageReachesTheRecipient() throws Exception {
        Conference conf = loggedIn("pb2ben");
        // The message goes to user 1, and syncMessages sends it and takes in the server's reply.
        App.getMessageCache().postMessage(conf.userById.get(1), "Lunch at noon?");
        syncMessages();
        Message sent = App.getMessageCache().getMessages(1).get(0);
        assertTrue(sent.delivered);
        assertFalse(sent.pendingUpload);

        // Logging in as user 1 on the same caches receives the message under sender 2, with the
        // same localId as the sent copy.
        loggedIn("pa1anna");
        syncMessages();
        Message received = App.getMessageCache().getMessages(2).get(0);
        assertEquals("Lunch at noon?", received.text);
        assertEquals(sent.localId, received.localId);
        assertTrue(received.incoming());
    }

    @Test
    public void userAndSessionBookmarksAreReadBack() throws Exception {
        loggedIn("pb2ben");
        BookmarkCache bookmarks = App.getBookmarkCache();
        bookmarks.bookmark(1);
        // Uploading the pending bookmark and adding the server's reply leaves nothing pending.
        bookmarks.addFromResponseAndMarkUploaded(new BookmarksRequest(bookmarks.getPendingUploads()).run());
        assertFalse(bookmarks.hasPendingUploads());
        bookmarks.toggleSessionBookmark(101);
        bookmarks.setInterestPointBookmark(2);
        List<SessionBookmark> sessions = bookmarks.pendingSessionBookmarkUploads();
        List<InterestPointBookmark> points = bookmarks.pendingInterestPointBookmarkUploads();
        new SessionBookmarksRequest(sessions, points).run();
        bookmarks.markSessionBookmarksAsUploaded(sessions);
        bookmarks.markInterestPointBookmarksAsUploaded(points);

        bookmarks.clear();
        // After clear, an upload with an empty pending set brings back the bookmarks the server
        // holds.
        bookmarks.addFromResponseAndMarkUploaded(new BookmarksRequest(bookmarks.getPendingUploads()).run());
        assertTrue(bookmarks.isBookmarked(1));
        MyProfileData profile = new MyProfileRequest().run();
        bookmarks.updateSessionBookmarksFromServer(profile);
        bookmarks.updateInterestPointBookmarksFromServer(profile);
        assertEquals(List.of(101), bookmarks.bookmarkedSessionIds());
        assertTrue(bookmarks.isInterestPointBookmarked(2));
        // A second profile request with no changes returns null.
        assertNull(new MyProfileRequest().run());
    }

    @Test
    public void voteIsCountedInTheNextDownload() throws Exception {
        Conference conf = loggedIn("pb2ben");
        // Letters "CA" count as one vote each for A and C, and none for B.
        App.getVoteCache().setVote(conf.findQuestion(1002), "CA");
        List<Vote> pending = App.getVoteCache().getPendingUploads();
        new VotesRequest(pending).run();
        App.getVoteCache().markPendingUploaded(pending);
        assertFalse(App.getVoteCache().hasPendingUploads());

        // Passing true makes the fresh download replace the conference in memory.
        App.getConferenceCache().setConference(new ConferenceRequest().run(), true);
        conf = App.getConferenceCache().memory;
        assertEquals(1, conf.findQuestion(1002).answerByLetter.get('A').votes);
        assertEquals(0, conf.findQuestion(1002).answerByLetter.get('B').votes);
        assertEquals(1, conf.findQuestion(1002).answerByLetter.get('C').votes);
    }

    @Test
    public void stepsAreTotalledOncePerInterval() throws Exception {
        loggedIn("pb2ben");
        long now = System.currentTimeMillis();
        // 120 steps over the ten minutes ending now.
        App.getStepsCache().saveStepCountPeriod(now - 600_000, now, 120);
        // Uploading the same period twice still totals 120, since the server counts each interval
        // once.
        for (int i = 0; i < 2; i++) {
            StepsDownloadData steps = new StepsRequest(App.getStepsCache().getUploadData()).run();
            App.getStepsCache().setDownloadData(steps);
        }
        assertEquals(120, App.getStepsCache().memory.totalCount);
        assertEquals(1, App.getStepsCache().memory.userTotals.size());
        assertEquals(2, App.getStepsCache().memory.userTotals.get(0).userId);
        assertEquals(now, App.getStepsCache().memory.userTotals.get(0).endMillis);
        assertFalse(App.getStepsCache().memory.donationText.isEmpty());
    }

    @Test
    public void speakerQuestionAndPhotoAreUploaded() throws Exception {
        loggedIn("pb2ben");
        // Spaces around the question are kept in the ask as given.
        App.getAskSpeakerCache().addAsk(101, " Which tools do you use? ", true);
        List<SpeakerQuestion> asks = App.getAskSpeakerCache().getPendingUploads();
        new AskSpeakerRequest(asks).run();
        App.getAskSpeakerCache().markPendingUploaded(asks);
        assertFalse(App.getAskSpeakerCache().hasPendingUploads());

        addPhoto();
        // localCreated identifies the photo in the later cache calls.
        long created = App.getPhotoCache().latestVisiblePhotos().get(0).localCreated;
        syncPhotos();
        assertEquals(Photo.UploadState.UPLOADED, App.getPhotoCache().getVisiblePhoto(created).state);
        // Deleting marks the uploaded photo PENDING_DELETE, so the next sync sends a delete
        // request for it.
        App.getPhotoCache().deletePhoto(created);
        syncPhotos();
        assertTrue(App.getPhotoCache().getPendingPhotos().isEmpty());
        assertTrue(App.getPhotoCache().latestVisiblePhotos().isEmpty());
    }

    private Conference loggedIn(String code) throws Exception {
        loadEvent("spring", "s1spring");
        loginWithCode(code);
        return App.getConferenceCache().memory;
    }

    /**
     * Expects the login to be refused with the given status and a JSON body "error" field equal to
     * the message, and no user to be logged in afterwards.
     */
    private static void assertLoginFails(LoginRequest.Params params, int status, String error) {
        try {
            new LoginRequest(params).run();
            fail();
        } catch (RequestException e) {
            assertEquals(status, e.getStatus());
            assertTrue(e.toString(), e.toString().contains("\"error\":\"" + error + "\""));
        }
        assertFalse(App.getStatusCache().loggedIn());
    }

    /** As RefreshUploadService syncs messages. */
    private static void syncMessages() throws RequestException {
        App.getMessageCache().deliverReceivedMessages(new MessageRequest(App.getMessageCache().getPendingMessages()).run());
    }

    /** As PhotoUploadService sends the pending photos. */
    private static void syncPhotos() throws RequestException {
        // Photos marked PENDING_DELETE are deleted on the server. Every other pending photo is
        // uploaded and then marked uploaded by localCreated.
        for (Photo p : App.getPhotoCache().getPendingPhotos()) {
            if (p.state == Photo.UploadState.PENDING_DELETE) {
                new PhotoDeleteRequest(p).run();
                App.getPhotoCache().markPhotoDeletedOnServer(p.localCreated);
            } else {
                new PhotoUploadRequest(p).run();
                App.getPhotoCache().markPhotoUploadedToServer(p.localCreated);
            }
        }
    }

    /** Makes a Retrofit call and waits for its callback on the main looper: the result or the error. */
    private static <T> Object retrofit(Consumer<Callback<T>> call) {
        // The callback stores either the body or the error in a one-element array, and await polls
        // until the slot is filled. A success with a null body leaves the slot empty, so the wait
        // does not end.
        Object[] result = new Object[1];
        call.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }
}
