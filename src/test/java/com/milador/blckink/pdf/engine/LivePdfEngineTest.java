/*
 * Robolectric tests of the document engine and the account tasks, run against a local
 * LivePdfServer seeded with two accounts. The test class is itself the EngineListener: onResult
 * puts "result:message" strings on a blocking queue that the tests poll with a timeout, and
 * onFormResult records its flags in a list. The helpers make the asynchronous parts synchronous.
 * signIn, forgot and download wait for their AsyncTask and then idle the main looper so the
 * listener has been called. bindEngine creates and binds ServiceGeneric and starts its engine,
 * while row and count read the content provider. setUp must point AppSettings at the server before
 * any sign-in happens.
 */
package com.milador.blckink.pdf.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;
import com.milador.blckink.pdf.engine.account.AccountManager;
import com.milador.blckink.pdf.engine.account.ForgotCredentialsListener;
import com.milador.blckink.pdf.engine.account.LoginListener;
import com.milador.blckink.pdf.engine.account.download.DocumentDownloadTask;
import com.milador.blckink.pdf.engine.account.download.DownloadListener;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.StatusResponse;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.log.StorageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The document side's jobs through the engine service and the account tasks as the app uses them,
 * against the stand-in Live PDF server.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePdfEngineTest implements EngineListener {

    /**
     * Avatar image bytes that the server serves; saved and loaded avatars are compared against
     * them.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private LivePdfServer server;
    private ServiceController<ServiceGeneric> service;
    private LivePdfEngine engine;
    /**
     * A blocking queue lets poll wait up to a timeout for a callback from another thread. Entries
     * look like "true:" or "false:Download disabled!".
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Records each onFormResult flag in arrival order; tests compare the whole list.
     */
    private final List<Boolean> formResults = new ArrayList<>();
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, with two accounts and an avatar for the second account
        // only.
        server = LivePdfServer.start();
        server.addAccount("@joe", "joe@example.com", "pw1", "Joe", "Bloggs", "ACME");
        server.addAccount("@ann", "ann@example.com", "pw2", "Ann", "Other", "Initech");
        server.setAvatar("@ann", PNG);
        // Set before any sign-in, so the account tasks and the engine talk to this server.
        AppSettings.getInstance().setLivePDFServer(server.url());
        resolver = MiladorAndroidBlckInkApplication.getInstance().getContentResolver();
    }

    @After
    public void tearDown() {
        // service is null when a test never bound the engine or has already destroyed it.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Override
    public void onResult(boolean result, String message) {
        // Joins the flag and the message with a colon, e.g. success with an empty message becomes
        // "true:".
        results.add(result + ":" + message);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onFormResult(boolean messageOnly) {
        formResults.add(messageOnly);
    }

    @Test
    public void signInStoresTheProfileForTheAppAndThePen() throws Exception {
        // Sign-in must copy the profile into both AppSettings and PenSettings. The first request
        // the server sees carries the account handle as its user, not the e-mail that was typed.
        assertEquals("success", signIn("joe@example.com", "pw1"));

        AppSettings settings = AppSettings.getInstance();
        assertEquals("@joe", settings.getLivePDFUser());
        assertEquals("pw1", settings.getLivePDFPwd());
        assertEquals(server.find("@joe").infoHash(), settings.getLivePDFId());
        assertEquals(server.find("@joe").userGuid, settings.getLivePDFUserGuid());
        assertEquals("ACME", settings.getLivePDFCompany());
        assertTrue(settings.getLivePDFUserChanged());
        assertEquals("@joe", PenSettings.getInstance().getLivePdfUser());
        assertEquals("pw1", PenSettings.getInstance().getLivePdfPwd());
        assertEquals(server.url(), PenSettings.getInstance().getLivePdfServer());
        assertEquals("@joe", server.received().get(0).user);
    }

    @Test
    public void aPasswordWhoseBase64HasAPlusSignsInAndSyncs() throws Exception {
        server.addAccount("@kim", "kim@example.com", "pw?>", "Kim", "Lee", "ACME"); // "@kim:pw?>" is QGtpbTpwdz8+
        server.addDocument("@kim", "@kim", "Form K", "%PDF-k".getBytes());
        assertEquals("success", signIn("kim@example.com", "pw?>"));
        bindEngine();
        // The engine's first sync after binding reports true with an empty message.
        assertEquals("true:", results.poll(10, TimeUnit.SECONDS));
        assertEquals(1, count());
        // The user info request happens asynchronously, so the test waits until its path followed
        // by a query string shows up in the server's log.
        waitFor(() -> server.received().toString().contains("/app/user/info/@kim?"));
        assertEquals("@kim", lastRequest("/app/user/info/@kim").user);
    }

    @Test
    public void signInWithAWrongPasswordFails() throws Exception {
        // A failed sign-in leaves the stored user empty.
        assertEquals("failure", signIn("joe@example.com", "wrong"));
        assertEquals("", AppSettings.getInstance().getLivePDFUser());
    }

    @Test
    public void forgotCredentialsReportsTheServersAnswer() throws Exception {
        // The listener receives the server's own message text, which forgot() prefixes with
        // success: or failure:.
        assertEquals("success:Your credentials were sent to joe@example.com.", forgot("joe@example.com"));
        assertEquals("failure:No account has this e-mail address.", forgot("nobody@example.com"));
    }

    @Test
    public void clearPasswordSignsOut() throws Exception {
        signIn("joe@example.com", "pw1");
        bindEngine();

        // Clearing the password must sign out the app and also empty the pen's copy of the
        // password.
        engine.clearPassword();

        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertEquals("", PenSettings.getInstance().getLivePdfPwd());
    }

    @Test
    public void firstSyncFillsTheProviderAndASecondFetchesOnlyNewerDocuments() throws Exception {
        // Two documents for the signed-in account; the first is attributed to the second account,
        // as the userGuid check below shows.
        server.addDocument("@joe", "@ann", "Form A", "%PDF-a".getBytes());
        server.addDocument("@joe", "@joe", "Form B", "%PDF-b".getBytes());
        signInAndSync();
        MiladorDocument first = row("Form A");
        assertEquals(server.find("@ann").userGuid, first.userGuid);
        assertEquals("Ann Other", first.name);
        assertEquals(2, count());
        // The last-modified mark stored by the first sync; the next list request must send it.
        String since = AppSettings.getInstance().getLastModifiedUtc();

        server.addDocument("@joe", "@ann", "Form C", "%PDF-c".getBytes());
        // Triggers a refresh; a new entry arrives in results when the refresh ends.
        engine.downloadLivePdf();

        assertEquals("true:", results.poll(10, TimeUnit.SECONDS));
        assertEquals(3, count());
        // Matching on the prefix up to & checks that lastModifiedUtc is the first query parameter
        // and that more parameters follow it.
        assertTrue(lastRequest("/app/doc/list").query.startsWith("lastModifiedUtc=" + since + "&"));
        // The new row keeps the server's utc for the third document added.
        assertEquals(server.documents().get(2).utc, row("Form C").utc);
    }

    @Test
    public void refreshIsRejectedWhenDownloadIsOff() throws Exception {
        // With download turned off, the refresh must report false with the fixed message.
        AppSettings.getInstance().setLivePDFDownloadEnabled(false);
        bindEngine();

        engine.downloadLivePdf();

        assertEquals("false:Download disabled!", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void stoppingTheEngineOfflineEndsItsWorker() throws Exception {
        signInAndSync();
        // Taken while the engine runs: every thread that has a RequestManager frame on its stack.
        Set<Thread> workers = AppHost.threadsRunning(RequestManager.class);
        assertFalse(workers.isEmpty());
        // Every network is marked disconnected before destroy, so the worker has to stop while the
        // device is offline.
        for (NetworkInfo network : ((ConnectivityManager) MiladorAndroidBlckInkApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        service.destroy();
        // Cleared so that tearDown does not destroy the service a second time.
        service = null;
        for (Thread worker : workers) {
            // Each worker gets up to 10 s to end; a worker still alive after that fails the test.
            worker.join(10000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    public void ownProfileSyncSavesTheAvatarAndBroadcasts() throws Exception {
        signIn("joe@example.com", "pw1");
        // The avatar is added after sign-in, so only the engine's own profile sync can fetch it.
        server.setAvatar("@joe", PNG);
        bindEngine();

        // The stored profile id equals the server's hash once the engine has synced the profile.
        waitFor(() -> server.find("@joe").infoHash().equals(AppSettings.getInstance().getLivePDFId()));

        // The saved avatar file must hold exactly the bytes the server served.
        assertArrayEquals(PNG, StorageHelper.readInternalFile("joe.png"));
        // The broadcast may come after the file is written, so the recorded broadcasts are polled
        // for the avatar-updated action.
        waitFor(() -> {
            for (Intent i : shadowOf(MiladorAndroidBlckInkApplication.getInstance()).getBroadcastIntents()) {
                if ("com.milador.live.pdf.ACTION_AVATAR_UPDATED".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anotherUsersNewProfileReachesThatUsersRows() throws Exception {
        server.addDocument("@joe", "@ann", "Form A", "%PDF-a".getBytes());
        signInAndSync();
        // the list shows Ann's avatar, which tags her rows with her profile's hash
        assertNotNull(ImageLoader.getInstance().loadImageSync(server.url() + "/app/user/info/@ann"));
        assertEquals(server.find("@ann").infoHash(), row("Form A").userInfoHash);

        // A last user-info update of 0 makes the next refresh fetch profiles again, so the row
        // must take up the new company and the server's current hash.
        server.find("@ann").company = "Globex";
        AppSettings.getInstance().setLastUserInfoUpdate(0);
        engine.downloadLivePdf();

        waitFor(() -> "Globex".equals(row("Form A").company));
        assertEquals(server.find("@ann").infoHash(), row("Form A").userInfoHash);
    }

    @Test
    public void avatarLoadsThroughTheImageLoader() throws Exception {
        signIn("joe@example.com", "pw1");

        // loadImageSync blocks until the image is decoded. The request for another account's
        // avatar must still carry the signed-in user.
        Bitmap avatar = ImageLoader.getInstance().loadImageSync(server.url() + "/app/user/info/@ann");

        assertEquals(1, avatar.getWidth());
        assertEquals("/app/user/info/@ann", lastRequest("/app/user/info/@ann").path);
        assertEquals("@joe", lastRequest("/app/user/info/@ann").user);
    }

    @Test
    public void downloadWritesThePdfAndAMissingDocumentFails() throws Exception {
        server.addDocument("@joe", "@ann", "Form A", "%PDF-1.4 form a".getBytes());
        signInAndSync();
        File dest = new File(StorageHelper.getAppRoot(false), "Form A.pdf");

        // download returns the listener's success flag as text; "true" must mean the file holds
        // exactly the PDF bytes.
        assertEquals("true", download(row("Form A"), dest));
        assertArrayEquals("%PDF-1.4 form a".getBytes(), Files.readAllBytes(dest.toPath()));

        // A document whose guid the server does not have must complete with false, not with
        // cancelled.
        MiladorDocument missing = new MiladorDocument();
        missing.docGuid = "missing";
        assertEquals("false", download(missing, new File(dest.getParentFile(), "missing.pdf")));
    }

    @Test
    public void formUploadBroadcastBringsTheNewDocumentIn() throws Exception {
        signInAndSync();
        // Even after a second start, the broadcast must produce exactly one refresh result and one
        // form result.
        engine.start(); // a second fragment binds
        server.addDocument("@joe", "@joe", "Ink stf2", "ink".getBytes());

        // The broadcast is delivered on the main looper, which is why the looper is idled before
        // polling.
        MiladorAndroidBlckInkApplication.getInstance().sendBroadcast(new Intent("com.milador.live.router.ACTION_FORM_UPLOADED"));
        shadowOf(Looper.getMainLooper()).idle();

        // Longer timeout for this path. A count of 1 shows the uploaded document arrived, and
        // formResults holds one false.
        assertEquals("true:", results.poll(20, TimeUnit.SECONDS));
        assertEquals(1, count());
        assertEquals(Collections.singletonList(false), formResults);
    }

    /** Joe signs in, the app binds the engine and its first sync ends. */
    private void signInAndSync() throws Exception {
        signIn("joe@example.com", "pw1");
        bindEngine();
        // Takes the first sync's "true:" off the queue, so later polls see only new results.
        assertEquals("true:", results.poll(10, TimeUnit.SECONDS));
    }

    private void bindEngine() {
        // create() then bind() runs onCreate and onBind; the engine is taken from the service
        // object, not from the binder.
        service = Robolectric.buildService(ServiceGeneric.class).create().bind();
        engine = service.get().getEngine();
        // This test receives the engine's callbacks, and the resolver is the one row and count
        // query.
        engine.attachListener(this, resolver);
        engine.start();
    }

    private String signIn(String user, String password) throws Exception {
        // A one-slot array lets the anonymous listener store the outcome; it stays null if neither
        // callback ran.
        final String[] outcome = new String[1];
        AsyncTask task = new AccountManager().createLoginTask(new LoginListener() {
            public void onLoginSuccess(UserProfile userProfile) {
                outcome[0] = "success";
            }

            public void onLoginFailure(UserProfile userProfile) {
                outcome[0] = "failure";
            }
        });
        // get waits up to 10 s for the background work. onPostExecute is posted to the main
        // looper, and the idle below runs it.
        task.execute(new String[]{user, password}).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    private String forgot(String email) throws Exception {
        final String[] outcome = new String[1];
        AsyncTask task = new AccountManager().createForgotCredentialsTask(new ForgotCredentialsListener() {
            public void onSuccess(StatusResponse response) {
                outcome[0] = "success:" + response.getMessage();
            }

            public void onFailure(StatusResponse response) {
                outcome[0] = "failure:" + response.getMessage();
            }
        });
        task.execute(new String[]{email}).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    /**
     * The result is "true", "false" or "cancelled", or null if no callback ran.
     */
    private String download(MiladorDocument doc, File dest) throws Exception {
        final String[] outcome = new String[1];
        new DocumentDownloadTask(doc, dest, new DownloadListener() {
            public void onComplete(boolean bSuccess, File target) {
                outcome[0] = String.valueOf(bSuccess);
            }

            public void onCancelled() {
                outcome[0] = "cancelled";
            }
        }).execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    private MiladorDocument row(String docName) throws Exception {
        MiladorDocument doc = new MiladorDocument();
        // Matches rows by docName and takes the first one; a missing row fails with the name as
        // the message. The URI of an empty MiladorDocument serves as the table URI.
        try (Cursor c = resolver.query(doc.getUri(), null, "docName = ?", new String[]{docName}, null)) {
            assertTrue(docName, c.moveToFirst());
            doc.populateFromCursor(c);
        }
        return doc;
    }

    private int count() {
        try (Cursor c = resolver.query(new MiladorDocument().getUri(), null, null, null, null)) {
            // Counts every document row in the provider.
            return c.getCount();
        }
    }

    /**
     * Searches the log from its end, so the latest request whose path is exactly this one (query
     * not included) is returned; if there is none, the test fails.
     */
    private LivePdfServer.Received lastRequest(String path) {
        List<LivePdfServer.Received> all = server.received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        throw new AssertionError("no request for " + path);
    }

    /**
     * Checks the condition every 50 ms for up to 10 s and idles the main looper each round so
     * posted callbacks run; a condition that turns true on the third round returns after about 100
     * ms.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
