/*
 * Drives the launcher's main screen end to end against a local LivePdfServer holding two accounts
 * and checks what the user sees. Each test usually runs signIn() first, which performs a real
 * login through AccountManager and stores the session in the shared AppSettings singleton. It then
 * runs start(), which launches MainMainActivity the way the launcher does. After that, drawer,
 * menu, list and back actions are driven through Robolectric shadows. Asynchronous work is settled
 * in two ways: idle() flushes the main looper, and waitFor() polls with idling until server
 * replies have been applied to the views.
 */
package com.milador.blckink.pdf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.account.AccountManager;
import com.milador.blckink.pdf.engine.account.LoginListener;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.router.log.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app starts it (the manifest's launcher intent), against the stand-in Live PDF server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMainActivityTest {

    /**
     * A small PNG served as the avatar of the signed-in account; the tests only check that a
     * BitmapDrawable appears, never the pixels.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Started fresh for every test in setUp and stopped in tearDown, so accounts and documents
     * never leak between tests.
     */
    private LivePdfServer server;
    /**
     * Set by start(), or built directly in the recreate test; every UI assertion reads through it.
     */
    private MainMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LivePdfServer.start();
        server.addAccount("@joe", "joe@example.com", "pw1", "Joe", "Bloggs", "ACME");
        server.addAccount("@ann", "ann@example.com", "pw2", "Ann", "Other", "Initech");
        // Must come before any login or launch so that every request the app makes reaches this
        // server.
        AppSettings.getInstance().setLivePDFServer(server.url());
        // Clears the first-run flag so a signed-out launch goes to sign-in rather than to the tour
        // screen that SignedOutScreensTest opens on first run.
        AppSettings.getInstance().setFirstTime(false);
        AppHost.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutStartLeadsToSignIn() throws Exception {
        // No signIn() here, so AppSettings holds no session and the main screen finishes at once,
        // handing over to sign-in.
        start();
        assertTrue(activity.isFinishing());
        assertEquals(SignInFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInStartListsTheUsersDocumentsNewestFirstUnderTheUser() throws Exception {
        // Pulls this document's time back by an hour, so the two documents never share a timestamp
        // and the newest-first order is fixed: "Newer form" must be row 0.
        server.addDocument("@joe", "@ann", "Older form", "%PDF-1".getBytes()).utc -= 3600000L;
        server.addDocument("@joe", "@joe", "Newer form", "%PDF-2".getBytes());
        // Belongs to another account, so it must be left out; the count of 2 below proves that
        // filtering.
        server.addDocument("@ann", "@ann", "Not joe's", "%PDF-3".getBytes());
        server.setAvatar("@joe", PNG);
        // The avatar and profile are fetched during this login, before the changes just below.
        signIn();
        // The profile changed on the server since the sign-in, and the avatar file is gone: the start's
        // profile sync brings the avatar back to the header.
        server.find("@joe").company = "Globex";
        RuntimeEnvironment.getApplication().deleteFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
        start();
        final ListView list = (ListView) activity.documentListFragment.getView().findViewById(R.id.contentlist);
        // Rows arrive from an asynchronous fetch, so the test polls until both are bound instead
        // of reading the adapter at once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Newer form", rowText(list, 0, R.id.doc_name));
        assertEquals("Older form", rowText(list, 1, R.id.doc_name));
        // The older document's status line names its author's full name rather than the owner's.
        assertTrue(rowText(list, 1, R.id.status).startsWith("Ann Other wrote "));
        assertEquals("@joe", text(R.id.liveaddress));
        assertEquals("joe@example.com", text(R.id.liveemail));
        assertEquals("BLCK INK", activity.getSupportActionBar().getTitle());
        // The header avatar only returns after the start-up profile sync writes the deleted avatar
        // file again.
        waitFor(() -> activity.avatarView.getDrawable() instanceof BitmapDrawable);
        // A row view that showed Joe's avatar, recycled for Ann's row (Ann has none), shows default_avatar.
        View row = list.getAdapter().getView(0, null, list);
        final ImageView picture = (ImageView) row.findViewById(R.id.profile_picture);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Row 1 reuses the same view as convertView; its author has no avatar, so the picture must
        // end on default_avatar and not keep the earlier bitmap.
        assertSame(row, list.getAdapter().getView(1, row, list));
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.default_avatar);
    }

    @Test
    public void pullToRefreshBringsInNewDocuments() throws Exception {
        signInAndStart();
        final ListView list = (ListView) activity.documentListFragment.getView().findViewById(R.id.contentlist);
        // Waits for an empty list and at least one recorded request, so the first load is over
        // before the new document exists; otherwise that load alone could show it.
        waitFor(() -> list.getAdapter().getCount() == 0 && !server.received().isEmpty());
        server.addDocument("@joe", "@ann", "Fresh form", "%PDF-f".getBytes());
        activity.documentListFragment.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Fresh form", rowText(list, 0, R.id.doc_name));
    }

    @Test
    public void drawerItemsOpenWhatTheyName() throws Exception {
        signInAndStart();
        // Drawer positions used here: 2 is settings, 0 is the document list, 1 is the pens list
        // and 3 is sign-out, which asks for confirmation first.
        clickDrawer(2);
        assertTrue(activity.settingsFragment.isVisible());
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        clickDrawer(0);
        assertTrue(activity.documentListFragment.isVisible());
        assertEquals("BLCK INK", activity.getSupportActionBar().getTitle());
        clickDrawer(1);
        assertTrue(activity.myPensFragment.isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
        assertEquals("MY PENS", activity.getSupportActionBar().getTitle());
        // Pops the pens list before sign-out, so the dialog is raised from the document list.
        activity.onBackPressed();
        idle();
        clickDrawer(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog ends the session in AppSettings and sends the screen back to
        // sign-in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(SignInFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsOpenWhatTheyName() throws Exception {
        signInAndStart();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        idle();
        assertTrue(activity.settingsFragment.isVisible());
        activity.onBackPressed();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_my_digital_pens);
        idle();
        assertTrue(activity.myPensFragment.isVisible());
        activity.onBackPressed();
        idle();
        assertTrue(activity.documentListFragment.isVisible());
        // This item starts a browser VIEW intent and no fragment, so there is nothing to idle
        // before reading the intent.
        shadowOf(activity).clickMenuItem(R.id.menu_buy_digital_pen);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.digitalpens.example/mobilepen", browser.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_pair);
        idle();
        assertTrue(activity.myPensFragment.isVisible());
    }

    @Test
    public void pairMenuItemOpensThePenListAfterTheScreenIsRecreated() throws Exception {
        signIn();
        // recreate() destroys and rebuilds the activity, so the menu must find the pens fragment
        // on the new instance; back must still pop to the list.
        activity = Robolectric.buildActivity(MainMainActivity.class).setup().recreate().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_pair);
        idle();
        assertTrue(activity.myPensFragment.isVisible());
        activity.onBackPressed();
        idle();
        assertTrue(activity.documentListFragment.isVisible());
    }

    @Test
    public void backClosesTheDrawerThenPopsThenGoesHome() throws Exception {
        signInAndStart();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Pushes settings so the back stack holds one entry under the drawer.
        activity.showSettings();
        idle();
        // Opens without animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and leaves settings on top.
        activity.onBackPressed();
        // The drawer slides shut on drawn frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.settingsFragment.isVisible());
        // The second back pops settings and starts no activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.documentListFragment.isVisible());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The third back, at the root, starts a HOME intent instead of finishing the activity.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingADocumentOpensItsPdfAndFetchesOneNotDownloadedFirst() throws Exception {
        // Storage must read as mounted for StorageHelper files to be written and opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LivePdfServer.Document fetched = server.addDocument("@joe", "@ann", "Fetched", "%PDF-fetched".getBytes());
        LivePdfServer.Document local = server.addDocument("@joe", "@ann", "Local", "%PDF-remote".getBytes());
        signInAndStart();
        final ListView list = (ListView) activity.documentListFragment.getView().findViewById(R.id.contentlist);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Writes the local copy before the tap, so the document counts as downloaded and the
        // viewer opens at once, with no wait.
        File localFile = StorageHelper.openStorageFile(local.docGuid, "Local.pdf");
        try (FileOutputStream out = new FileOutputStream(localFile)) {
            out.write("%PDF-local".getBytes());
        }

        clickRow(list, "Local");
        assertOpened(localFile);

        clickRow(list, "Fetched");
        File fetchedFile = StorageHelper.openStorageFile(fetched.docGuid, "Fetched.pdf");
        // peekNextStartedActivity leaves the intent queued, so assertOpened below can still take
        // it after the byte check.
        waitFor(() -> fetchedFile.length() > 0 && shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals("%PDF-fetched".getBytes(), Files.readAllBytes(fetchedFile.toPath()));
        assertOpened(fetchedFile);
    }

    @Test
    public void tappingADocumentThatCannotBeFetchedSaysWhy() throws Exception {
        server.addDocument("@joe", "@ann", "Remote", "%PDF-r".getBytes());
        signInAndStart();
        final ListView list = (ListView) activity.documentListFragment.getView().findViewById(R.id.contentlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // With storage unmounted the tap is refused with a toast before any download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickRow(list, "Remote");
        assertEquals(activity.getString(R.string.external_storage_error), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage back but the server gone, the fetch fails and a different toast appears; no
        // viewer is started in either case.
        server.stop();
        clickRow(list, "Remote");
        waitFor(() -> activity.getString(R.string.error_fetching_document).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Consumes the next started intent and checks that it views this exact file as a PDF.
     */
    private void assertOpened(File file) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
    }

    private void signInAndStart() throws Exception {
        signIn();
        start();
    }

    /**
     * Runs the app's real login task for the password account, so AppSettings holds the same
     * session a user's sign-in would leave.
     */
    private void signIn() throws Exception {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final holder.
        final boolean[] ok = new boolean[1];
        AsyncTask task = new AccountManager().createLoginTask(new LoginListener() {
            public void onLoginSuccess(UserProfile userProfile) {
                ok[0] = true;
            }

            public void onLoginFailure(UserProfile userProfile) {
            }
        });
        // get() blocks this thread for up to 10 s until the background login finishes; its result
        // is posted to the main looper.
        task.execute(new String[]{"joe@example.com", "pw1"}).get(10, TimeUnit.SECONDS);
        // Idling delivers that post, which calls the listener; only after this can ok[0] be true.
        idle();
        assertTrue(ok[0]);
        // Records the EULA as accepted, as accepting its dialog after sign-in does.
        AppSettings.getInstance().setEULAAccepted(true);
    }

    /**
     * Resolves the manifest's launcher intent and asserts that it targets MainMainActivity, so the
     * test starts the screen the device would start.
     */
    private void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainMainActivity.class.getName(), launch.getComponent().getClassName());
        activity = AppHost.launch(MainMainActivity.class, launch);
    }

    private void clickDrawer(int position) {
        ListView drawerList = (ListView) activity.findViewById(R.id.left_listview);
        // Builds the row view for the position and passes the position as the item id as well;
        // idling then runs the fragment change.
        drawerList.performItemClick(drawerList.getAdapter().getView(position, null, drawerList), position, position);
        idle();
    }

    /**
     * Scans rows from 0 by name; callers only pass names already waited into the list.
     */
    private void clickRow(ListView list, String docName) {
        int position = 0;
        while (!docName.equals(rowText(list, position, R.id.doc_name))) {
            position++;
        }
        // Uses the adapter's own item id, since the click handler may rely on it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Binds a fresh row (null convertView) each time, so it reads what the adapter binds for that
     * position rather than a view on screen.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs every main-looper task already due; it does not advance the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 50 ms for up to 10 s. The condition is checked before the deadline, so one that
     * already holds never fails, and each round idles so replies posted by background threads are
     * applied.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }
}
