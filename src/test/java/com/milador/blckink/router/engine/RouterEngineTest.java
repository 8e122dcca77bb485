package com.milador.blckink.router.engine;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.milador.blckink.hosts.FormsServer;
import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.hosts.SettingsServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.upload.settings.PolicySettings;
import com.milador.blckink.router.engine.upload.settings.SettingsCallback;
import com.milador.blckink.router.engine.upload.settings.SettingsRequestTask;
import com.milador.live.stub.StandInPen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router engine's jobs through the router service as the UI binds it, against the stand-in
 * pen and the stand-in forms and settings servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPen.Adapter.class)
public class RouterEngineTest {
    private Application app;
    private FormsServer forms;
    private SettingsServer settings;
    /**
     * Set by each test that binds the router; tearDown shuts it down only when it is non-null, so
     * tests that never bind, or that shut it down themselves and null it, are skipped there.
     */
    private FormEngine engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each test gets its own forms and settings servers, and their URLs go into PenSettings,
        // so the engine's uploads and settings requests reach these servers.
        forms = FormsServer.start();
        settings = SettingsServer.start();
        PenSettings.getInstance().setFormsUrl(forms.url());
        PenSettings.getInstance().setSettingsUrl(settings.url());
    }

    @After
    public void tearDown() {
        if (engine != null)
            engine.shutdown();
        forms.stop();
        settings.stop();
    }

    /** Installs the app's services and binds the router service as FormPresenter does. */
    private FormEngine bindRouter() throws Exception {
        // Runs before bindService so the intent for ServiceGeneric has a service to resolve to.
        AppHost.install(app);
        // A one-slot array carries the binder out, because the anonymous connection can only write
        // through an effectively final local.
        final IBinder[] bound = new IBinder[1];
        app.bindService(new Intent(app, ServiceGeneric.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric delivers onServiceConnected through the main looper, so bound[0] is set only
        // after this idle; without it the call on bound[0] below would throw a
        // NullPointerException.
        idle();
        // The binder is the app's ServiceBinder, and the engine its service hands out is used as a
        // FormEngine.
        return (FormEngine) ((ServiceBinder) bound[0]).getService().getEngine();
    }

    /** A pen file as the capped pen's FormSaveListener hands it to the engine. */
    private Form receive(String name, byte[] data) throws Exception {
        // The form is made by the engine, and its name and pen data are set before onFormSaved,
        // which starts its way to the servers.
        Form form = engine.createEmptyForm();
        form.setName(name);
        form.setPenData(data, 0, data.length);
        engine.onFormSaved(form, false);
        return form;
    }

    /** Wi-Fi and mobile networks, both up or both down, named as Android names them. */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Detailed state, state and the connected flag are all set from the one flag, so any
            // check the engine makes on a network gives the same answer.
            NetworkInfo network = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, up, up ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED);
            // The factory takes no type name, so the private mTypeName field is written by
            // reflection, and getTypeName() then gives WIFI or MOBILE.
            ReflectionHelpers.setField(network, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, network);
        }
    }

    /** The socket the app listens on for the pen, as the stand-in pen's adapter shadow keeps it. */
    private static Object listeningSocket() throws Exception {
        // The shadow keeps the socket in a private field. It is null until the app listens, and it
        // is a new object once the engine has reopened its socket, which is how a restart shows
        // up.
        Field listening = StandInPen.Adapter.class.getDeclaredField("listening");
        listening.setAccessible(true);
        return listening.get(shadowOf(BluetoothAdapter.getDefaultAdapter()));
    }

    private static void idle() {
        // Runs every task queued on the paused main looper: broadcasts, service connections and
        // handler posts wait there until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 1500 times at 20 ms, about 30 s in all, and idles the looper after each
        // sleep so main-thread work the background threads posted can move things on; the final
        // assertTrue fails the test instead of letting it hang.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    private static void awaitState(final Form form, final int state) throws Exception {
        await(() -> form.getCurrentState() == state);
    }

    /** Waits for the form log's pending background writes. */
    private static void flushWrites() throws Exception {
        // An empty AsyncTask is run and awaited up to 10 s. AsyncTask's default executor runs
        // tasks one at a time, so it ends only after the writes queued before it.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute().get(10, TimeUnit.SECONDS);
    }

    private int broadcasts(String action) {
        // Counts every broadcast with that action recorded since the test began, so a check such
        // as == 5 includes all the earlier sends, not only the latest ones.
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (action.equals(i.getAction()))
                n++;
        return n;
    }

    @Test
    public void livePenStrokesBecomeAFormUploadedAfterThePensSettings() throws Exception {
        // 123 in the high 32 bits and 4567 in the low: 123 × 4294967296 + 4567 = 528280981975.
        long penId = (123L << 32) + 4567;
        // The settings server answers this pen's request with a retry count of 5, which is read
        // back below through getMaxRetryAttempts to show the pen's settings were applied.
        settings.put(penId, "PaperIQ Enterprise Server Retries", "5");
        engine = bindRouter();
        StandInPen pen = StandInPen.livePen(penId);
        pen.connect();
        // 700 bytes with one non-zero byte, at index 5, so the body comparison below catches a
        // shifted or cut copy.
        byte[] strokes = new byte[700];
        strokes[5] = 42;
        pen.holdStrokes(strokes);
        // The form is read only once it exists and has posted; getForm(0) any earlier could find
        // no form.
        await(() -> engine.getFormCount() == 1 && engine.getForm(0).hasPostedOK());
        Form form = engine.getForm(0);
        // The first settings request carries the pen's id as a long.
        assertEquals(penId, (long) settings.requests().get(0));
        assertEquals(5, PenSettings.getInstance().getMaxRetryAttempts());
        FormsServer.Upload up = forms.received().get(0);
        assertEquals("/pen.aspx", up.path);
        assertArrayEquals(strokes, up.body);
        assertEquals("strokes.stf2", up.headers.get("PaperIQ-FILENAME"));
        assertEquals("BOXER", up.headers.get("PaperIQ-PenModel"));
        // The time header must equal the form's own pushed UTC date string.
        assertEquals(form.getPushedDateUTC(), up.headers.get("PaperIQ-TIME"));
        // The reference the server holds for this upload is the one stored on the form.
        assertEquals(up.ref, form.getReference());
        // One uploaded broadcast, and the strokes file gone from the pen, both come after the
        // post, so this waits instead of asserting at once.
        await(() -> broadcasts("com.milador.live.router.ACTION_FORM_UPLOADED") == 1 && !pen.holds("strokes.stf2"));
    }

    @Test
    public void cappedPenFileIsReceivedAfterAPenTypeChange() throws Exception {
        engine = bindRouter();
        // The live pen's socket is opened first, and its object is kept so the test can tell when
        // restart has replaced it.
        await(() -> listeningSocket() != null);
        final Object livePenSocket = listeningSocket();
        // The pen type changes only in the settings; restart makes the engine listen anew, which
        // shows as a socket object other than the one kept.
        PenSettings.getInstance().setActivePenType(PenSettings.PEN_TYPE_LITEPEN_1);
        engine.restart();
        await(() -> listeningSocket() != livePenSocket);
        StandInPen pen = StandInPen.cappedPen();
        // The first eight bytes give the pen id: 0x00001234 as the high word and 0x00000007 as the
        // low one, so the settings request below carries (0x1234 << 32) | 7.
        byte[] pgc = {0, 0, 0x12, 0x34, 0, 0, 0, 7, 1, 2, 3};
        // The file is held before connect so the pen has it when the session starts.
        pen.holdFile("page.pgc", pgc);
        pen.connect();
        await(() -> engine.getFormCount() == 1 && engine.getForm(0).hasPostedOK());
        assertEquals((0x1234L << 32) | 7, (long) settings.requests().get(0));
        assertArrayEquals(pgc, forms.received().get(0).body);
        assertEquals("page.pgc", forms.received().get(0).headers.get("PaperIQ-FILENAME"));
        // The pen's record of what it was sent shows the engine reported success for the file.
        await(() -> pen.received.contains("SUCCESS page.pgc"));
    }

    @Test
    public void uploadWaitsForANetworkAndGoesWhenOneReturns() throws Exception {
        engine = bindRouter();
        // Both networks are down before the form arrives, so the upload has no network to go over.
        network(false);
        Form form = receive("page.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
        // After half a second with no network the form is still in state 1.
        Thread.sleep(500);
        assertEquals(1, form.getCurrentState());
        network(true);
        // Changing the shadow's networks sends no broadcast, so the connectivity change is sent by
        // hand; the form then goes on to state 4.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitState(form, 4);
    }

    @Test
    public void shutdownWhileOfflineEndsTheUploadWorker() throws Exception {
        // Threads AppHost reports as running RequestManager before binding are set aside, so only
        // this engine's worker is watched.
        Set<Thread> earlier = AppHost.threadsRunning(RequestManager.class);
        engine = bindRouter();
        network(false);
        Set<Thread> worker = new HashSet<>();
        // The worker is collected once it appears, while the network is down.
        await(() -> {
            worker.addAll(AppHost.threadsRunning(RequestManager.class));
            worker.removeAll(earlier);
            return !worker.isEmpty();
        });
        // engine is nulled so tearDown does not shut it down a second time.
        engine.shutdown();
        engine = null;
        // The worker has to end after shutdown even though it started with no network.
        await(() -> !worker.iterator().next().isAlive());
    }

    @Test
    public void penFileGoesAsInkToLivePdfWhenThatIsOn() throws Exception {
        LivePdfServer pdf = LivePdfServer.start();
        try {
            // The account matches the user and password set in the settings below.
            pdf.addAccount("@ann", "ann@example.com", "pw", "Ann", "Lee", "Acme");
            // As AccountManager's sign-in sets them
            PenSettings.getInstance().setLivePdfUser("@ann");
            PenSettings.getInstance().setLivePdfPwd("pw");
            PenSettings.getInstance().setLivePdfServer(pdf.url());
            PenSettings.getInstance().setLivePdfEnabled(true);
            // The live PDF settings are all in place before binding, so the engine starts with
            // them.
            engine = bindRouter();
            // Binary strokes go with the default form Content-Type: '=' then '%' before non-hex bytes
            byte[] strokes = new byte[700];
            // Bytes 5 to 8 become '=', '%', 'z' and 0xf3, and the document content must match byte
            // for byte, so the body is neither decoded nor altered.
            System.arraycopy(new byte[] {'=', '%', 'z', (byte) 0xf3}, 0, strokes, 5, 4);
            // With an empty name the document is still named, as the docName check shows.
            Form form = receive("", strokes);
            awaitState(form, 4);
            assertEquals(1, pdf.documents().size());
            assertEquals(1, pdf.received().size());
            assertEquals("Ink stf2", pdf.documents().get(0).docName);
            assertArrayEquals(strokes, pdf.documents().get(0).content);
            // With the live PDF route on, the forms server gets nothing.
            assertTrue(forms.received().isEmpty());
        } finally {
            pdf.stop();
        }
    }

    @Test
    public void attachmentIsUploadedToTheFormsRef() throws Exception {
        engine = bindRouter();
        // The attachment is added only after the form reaches state 4, so the form has a reference
        // to upload it to.
        Form form = receive("page.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
        awaitState(form, 4);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {9, 8, 7});
        }
        // A camera attachment goes with uploadType "2", as asserted below.
        FileAttachment att = new FileAttachment(FileAttachment.TYPE_CAMERA, "photo.jpg", photo.getPath());
        form.addFileAttachment(att);
        engine.getFormQueue().postAttachment(form, att);
        await(() -> att.getCurrentState() == FileAttachment.POST_OK);
        // Index 1, because the form's own upload is at index 0.
        FormsServer.Upload up = forms.received().get(1);
        assertEquals("/upload.aspx", up.path);
        assertEquals(form.getReference(), up.fields.get("formUnique"));
        assertEquals("2", up.fields.get("uploadType"));
        assertEquals("photo.jpg", up.fields.get("filename"));
        assertArrayEquals(new byte[] {9, 8, 7}, up.body);
    }

    @Test
    public void failedUploadIsRetriedThenResentAndDeleted() throws Exception {
        // The server is stopped before binding, so every post of the form fails.
        forms.stop();
        engine = bindRouter();
        Form form = receive("page.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
        // One failure broadcast per attempt (1 + 3 retries), and one when the form leaves the queue
        await(() -> broadcasts("com.milador.live.router.ACTION_FORM_EXCEPTION") == 5);
        // Three retries, and state 5 once the attempts are used up.
        assertEquals(3, form.getRetryCount());
        assertEquals(5, form.getCurrentState());
        // A restarted server has a new URL, which goes into the settings before retryForm so the
        // retry reaches it.
        forms = FormsServer.start();
        PenSettings.getInstance().setFormsUrl(forms.url());
        engine.getFormQueue().retryForm(form);
        awaitState(form, 4);
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 0, 1}, forms.received().get(0).body);
        // Posting the form again once it has posted leaves the queue with no forms.
        engine.getFormQueue().postForm(form);
        assertEquals(0, engine.getFormQueue().getFormCount());
    }

    @Test
    public void retryTimerPostsAFormTheServerRefusedAgain() throws Exception {
        // An interval of 1; the timer's first run then comes 15 s after the start.
        PenSettings.getInstance().setRetryInterval(1);
        engine = bindRouter();
        Form form = receive("page.pgc", new byte[0]);
        // An empty pen file is refused by the server, so the form reaches state 5 while the server
        // keeps running. The check below waits up to 25000 ms for two uploads: the first post and
        // the timer's one.
        awaitState(form, 5);
        // The timer's first run comes a quarter of the interval (15 s) after the start
        assertEquals(2, forms.await(2, 25000).size());
    }

    @Test
    public void formLogWithANullFieldSurvivesARestart() throws Exception {
        engine = bindRouter();
        Form first = receive("first.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
        // A null serial number goes into the saved form log, which the restart below must read
        // back.
        first.setPenSerialNo(null);
        Form second = receive("second.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 2});
        awaitState(first, 4);
        awaitState(second, 4);
        await(() -> broadcasts("com.milador.live.router.ACTION_FORM_UPLOADED") == 2);
        engine.shutdown();
        // Shutdown's writes of the log run in the background, and they are flushed before
        // rebinding so the new engine reads the whole log.
        flushWrites();
        engine = bindRouter();
        assertEquals(2, engine.getFormQueue().getFormCount());
        // The newer form is at index 0, so the first form received is at index 1.
        assertEquals("first.pgc", engine.getForm(1).getName());
        assertEquals(first.getReference(), engine.getForm(1).getReference());
    }

    @Test
    public void gpsFixReachesTheUploadHeader() throws Exception {
        // GPS is enabled before binding, so the engine takes fixes from its start.
        PenSettings.getInstance().setFormsGpsEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager passes this fix on as the GPS provider's location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        engine = bindRouter();
        // Half a second for the engine to take the fix before the form arrives.
        Thread.sleep(500);
        Form form = receive("page.pgc", new byte[] {0, 0, 0, 1, 0, 0, 0, 1});
        awaitState(form, 4);
        // The header holds latitude and longitude as given, separated by ';', with no accuracy.
        assertEquals("51.5;-0.12", forms.received().get(0).headers.get("PaperIQ-GPS"));
    }

    @Test
    public void settingsOnDemandReachTheCallback() throws Exception {
        // Settings for pen id 42; the task below asks for that id.
        settings.put(42, "PaperIQ Enterprise Forms GPS Enabled", "1");
        final PolicySettings[] got = new PolicySettings[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The task is started on its own, with no engine bound, and the latch waits up to 10 s for
        // its callback.
        new SettingsRequestTask(new SettingsCallback() {
            public void onSettingsResult(boolean ok, PolicySettings s) {
                got[0] = s;
                done.countDown();
            }
        }, 42).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("1", got[0].getSettings().get("PaperIQ Enterprise Forms GPS Enabled"));
    }

    @Test
    public void bootStartsTheRouterService() {
        // The boot broadcast alone has to start the router service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ServiceGeneric.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void traceLogIsWrittenAndReadBack() {
        // The log goes to external storage, so the storage is shown as mounted, with 1000 blocks,
        // all free and available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        assertTrue(MiladorLog.openLog());
        MiladorLog.writeLog("Test", "pen connected");
        MiladorLog.closeLog();
        assertTrue(MiladorLog.readLog().contains("pen connected"));
    }
}
