/*
 * Drives SettingsActivity under Robolectric as a user would. Each test opens it through a launcher
 * intent and runs the main looper. It then checks views, dialogs, overflow items and started
 * intents against PenSettings. A settings server is started before each test and its URL is stored
 * in PenSettings, and tearDown stops it. tearDown also shuts down the activity's engine when a
 * bind produced one. The helpers cover idling the looper, reading the latest dialog's message,
 * waiting for a new one, and tapping overflow items by title.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milador.blckink.hosts.SettingsServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.ServiceGeneric;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.log.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router's settings screen as the "Pen Router" launcher entry opens it, with the router service bound.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private Application app;
    private SettingsServer server;
    /**
     * Set by open(). tearDown reads it to shut down the engine, so tests must open the screen
     * through open().
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SettingsServer.start();
        // Stored before any activity opens, so "Update settings" reaches this test's server.
        PenSettings.getInstance().setSettingsUrl(server.url());
        AppHost.install(app);
    }

    @After
    public void tearDown() {
        // The engine stays null when the service was never bound, for example while the EULA is
        // pending or when the bind is refused. The activity is null when a test never opened it,
        // so both checks are needed.
        if (activity != null && activity.engine != null)
            activity.engine.shutdown();
        server.stop();
    }

    private SettingsActivity open() {
        // A MAIN/LAUNCHER intent with an explicit component, the way the launcher entry starts the
        // screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, SettingsActivity.class));
        // setup() runs create, start, resume and visible. Work the activity posts to the main
        // looper (dialogs, service-connection callbacks) runs only once idle() drains it.
        activity = Robolectric.buildActivity(SettingsActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already due on the main looper. Tasks that other threads post after it
        // returns wait for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert dialog has been recorded; otherwise gives the latest dialog's
        // message as text.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for the settings server's answer to reach the screen (past the progress dialog, which has no message). */
    private static String awaitMessage(String before) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all. The server answers on another thread,
        // and its result reaches the screen only through the main looper, which must be idled each
        // round.
        for (int i = 0; i < 500; i++) {
            idle();
            String message = latestMessage();
            // A message counts as new only when it is non-empty and differs from the one seen
            // before.
            if (message != null && !message.isEmpty() && !message.equals(before))
                return message;
            Thread.sleep(20);
        }
        // Once the time is up, the latest message is returned as it is, so the caller's
        // assertEquals shows what was actually on screen.
        return latestMessage();
    }

    /** Opens the action bar's overflow as a user does; returns the list it shows. */
    private ListView openMenu() {
        ArrayList<View> more = new ArrayList<>();
        // The overflow button is found by its content description "More options", and the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(more, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        idle();
        // The overflow opens as a popup whose content is a ListView of MenuItems, which
        // Robolectric records as the latest popup window.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(ListView items) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++)
            titles.add(((MenuItem) items.getItemAtPosition(i)).getTitle().toString());
        return titles;
    }

    /** Taps the item with that title in the overflow. */
    private void pick(String title) {
        ListView items = openMenu();
        // The title must be in the overflow; its index serves as the child, the position and the
        // id of the click.
        int i = titles(items).indexOf(title);
        items.performItemClick(items.getChildAt(i), i, i);
        idle();
    }

    private Intent sentMail() {
        // Mail goes out wrapped in a chooser intent. getNextStartedActivity also removes the
        // intent from Robolectric's queue, so each call sees the next start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent carries the subject and text the tests read.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsStoredSettings() {
        // Values are stored before open(), so the screen must read them back when it is built.
        PenSettings.getInstance().setFormsUrl("http://127.0.0.1:1/forms");
        // Pen type 0 is the first spinner entry, which the spinner must show as selected.
        PenSettings.getInstance().setActivePenType(0);
        open();
        assertNotNull(activity.engine);
        assertEquals("http://127.0.0.1:1/forms", ((EditText) activity.findViewById(R.id.url)).getText().toString());
        // The stored numbers are compared as plain decimal text, so the screen must show them
        // unformatted.
        assertEquals("" + PenSettings.getInstance().getMaxRetryAttempts(), ((TextView) activity.findViewById(R.id.retryattempts)).getText().toString());
        assertEquals("" + PenSettings.getInstance().getRetryInterval(), ((TextView) activity.findViewById(R.id.retryinterval)).getText().toString());
        assertEquals(PenSettings.getInstance().getPenSerialLabel(), ((TextView) activity.findViewById(R.id.penserialno)).getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.activepentype)).getSelectedItemPosition());
    }

    @Test
    public void serviceIsBoundOnceTheEulaIsAccepted() {
        // While the EULA is unaccepted, opening shows the EULA dialog first and binds nothing.
        PenSettings.getInstance().setEulaAccepted(false);
        open();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        // The EULA message begins with the long app name, which tells it apart from other dialogs.
        assertTrue(latestMessage().startsWith(app.getString(R.string.app_name_long)));
        assertNull(activity.engine);
        // Accepting stores the flag and then binds the service; idle() lets the bind callback
        // reach the activity and set engine.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PenSettings.getInstance().isEulaAccepted());
        assertNotNull(activity.engine);
    }

    @Test
    public void typingUrlStoresIt() {
        open();
        ((EditText) activity.findViewById(R.id.url)).setText("http://127.0.0.1:2/typed");
        assertEquals("http://127.0.0.1:2/typed", PenSettings.getInstance().getFormsUrl());
    }

    @Test
    public void choosingPenTypeStoresItAndRestartsPenConnection() {
        open();
        // Clears the recorded dialogs, so the scan offer checked below can only come from this
        // selection.
        ShadowAlertDialog.reset();
        ((Spinner) activity.findViewById(R.id.activepentype)).setSelection(0);
        // The spinner reports the selection to its listener only once the main looper runs.
        idle();
        assertTrue(PenSettings.getInstance().usesCappedPen());
        // The restarted pen connection finds no paired pen and offers a scan.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Scan for Pen?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void spinnersWorkBeforeServiceIsBound() {
        // The router service has not answered the bind yet when the spinners first report.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ServiceGeneric.class));
        open();
        assertNull(activity.engine);
        ((Spinner) activity.findViewById(R.id.activepentype)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.geotagging)).setSelection(1);
        idle();
        assertTrue(PenSettings.getInstance().usesCappedPen());
        assertTrue(PenSettings.getInstance().isFormsGpsEnabled());
    }

    @Test
    public void updateSettingsAppliesServerSettingsOrSaysItFailed() throws Exception {
        long pen = PenSettings.getInstance().getPenId();
        // The server keys settings by pen id. These four names must match what the router asks
        // for, and every value is sent as text.
        server.put(pen, "PaperIQ Enterprise Forms Server URL", "http://127.0.0.1:3/policy");
        server.put(pen, "PaperIQ Enterprise Server Retries", "5");
        server.put(pen, "PaperIQ Enterprise Server Retry Interval", "15");
        server.put(pen, "PaperIQ Enterprise Forms GPS Enabled", "true");
        // The pen's settings came with its pairing, so the menu offers an update.
        PenSettings.getInstance().setSettingsUpdated(true);
        open();
        // The count of bound connections taken now shows afterwards that the update added no new
        // binding.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        assertEquals(Arrays.asList("Enable trace", "Update settings", "Pair pen", "Support", "Legals"), titles(openMenu()));
        // The message already on screen is passed to awaitMessage so that the wait skips it.
        String before = latestMessage();
        pick("Update settings");
        // Once "Settings Updated" shows, the reply has been applied: the stored URL and every
        // field are checked, with GPS "true" shown as "Yes".
        assertEquals("Settings Updated", awaitMessage(before));
        assertEquals("http://127.0.0.1:3/policy", PenSettings.getInstance().getFormsUrl());
        assertEquals("http://127.0.0.1:3/policy", ((EditText) activity.findViewById(R.id.url)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.retryattempts)).getText().toString());
        assertEquals("15", ((TextView) activity.findViewById(R.id.retryinterval)).getText().toString());
        assertEquals("Yes", ((Spinner) activity.findViewById(R.id.geotagging)).getSelectedItem());
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());

        // With the server stopped, the next request fails. Passing "Settings Updated" as the old
        // message means only a different message ends the wait.
        server.stop();
        pick("Update settings");
        assertEquals("Settings update failed", awaitMessage("Settings Updated"));
    }

    @Test
    public void traceThenSendTraceMailsTheLogAndStopsTracing() {
        // The device has a mounted SD card with room for the log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, free and available blocks for the storage root, so the log has
        // room.
        ShadowStatFs.registerStats(StorageHelper.getRootDir(true), 1000, 1000, 1000);
        open();
        // clickMenuItem hands the item straight to the activity's menu handling, without going
        // through the overflow popup.
        shadowOf(activity).clickMenuItem(R.id.menu_enable_trace);
        assertTrue(PenSettings.getInstance().isTrace());
        // Written through MiladorLog, so this line must show up in the mailed text.
        MiladorLog.writeLog("Test", "traced line");
        shadowOf(activity).clickMenuItem(R.id.menu_send_trace);
        AlertDialog caseDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) caseDialog.findViewById(R.id.contactno)).setText("42");
        caseDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = sentMail();
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("(Case 42) Android Router v: "));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("traced line"));
        // Sending the trace also turns tracing off.
        assertFalse(PenSettings.getInstance().isTrace());
    }

    @Test
    public void supportRefusesEmptyMessageElseMails() {
        open();
        shadowOf(activity).clickMenuItem(R.id.menu_support);
        AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) support.findViewById(R.id.subject)).setText("Pen lost");
        ((EditText) support.findViewById(R.id.message)).setText(" \n\t");
        // A message of only whitespace counts as empty: no mail is started and a warning dialog
        // with that title appears.
        support.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please enter a subject and message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((EditText) support.findViewById(R.id.message)).setText("It is gone");
        // The same support dialog's button is pressed again, now with a real message.
        support.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent mail = sentMail();
        assertEquals("Android Router Support Request: Pen lost", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail text is the message, a blank line, then the device information.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("It is gone\n\nDevice Info"));
    }

    @Test
    public void legalsShowTermsAndAttributionsWithTheirLinks() {
        open();
        pick("Legals");
        // Legals opens LegalsActivity by intent; Robolectric does not start it, so the test builds
        // it from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LegalsActivity legals = Robolectric.buildActivity(LegalsActivity.class, intent).setup().get();
        // The link's position depends on the header length, so the header is read from the
        // activity rather than written as a fixed number.
        assertLink(legals, "http://www.pen-vendor.example", legals.header.length() + 987);
        assertTrue(legals.legalsView.getText().toString().contains(app.getString(R.string.app_name_long)));

        // The tabs are the children of the first child of the tab container: child 2 shows the
        // attributions, child 0 the terms again.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) legals.findViewById(R.id.tabcontainer)).getChildAt(0);
        bar.getChildAt(2).performClick();
        idle();
        assertTrue(legals.legalsView.getText().toString().startsWith(legals.attributionsText));
        assertLink(legals, "http://www.apache.org/licenses/LICENSE-2.0", 331);

        bar.getChildAt(0).performClick();
        idle();
        // Switching back must restore the terms with exactly one link, so no span from the
        // attributions may remain.
        assertLink(legals, "http://www.pen-vendor.example", legals.header.length() + 987);
    }

    private static void assertLink(LegalsActivity legals, String url, int start) {
        Spanned text = (Spanned) legals.legalsView.getText();
        // Exactly one URLSpan must be in the text, with that URL and starting at that character
        // offset.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals(url, spans[0].getURL());
        assertEquals(start, text.getSpanStart(spans[0]));
    }
}
