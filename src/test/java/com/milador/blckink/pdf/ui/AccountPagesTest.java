/*
 * Robolectric UI tests of the main activity's account pages. setUp installs the host services,
 * starts a local server with one account and an avatar, points AppSettings at it and accepts the
 * EULA. It then signs in through the real sign-in screen and builds the launcher activity through
 * its full lifecycle. Each test drives views with performClick and idles the main looper so
 * fragment transactions, dialogs and broadcasts settle before the asserts. Started activities are
 * checked through the shadow's next started intent and then built separately.
 */
package com.milador.blckink.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.engine.save.PenSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The document side's account pages as the main screen opens them: Settings (About), the Legals
 * screens, the developer settings and the profile, against the stand-in Live PDF server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private LivePdfServer server;
    /**
     * A second server, started only by the developer-settings test; tearDown stops it only when it
     * is set.
     */
    private LivePdfServer other;
    private MainMainActivity main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs first, so the services exist before any activity binds them.
        AppHost.install(app);
        server = LivePdfServer.start();
        server.addAccount("@joe", "joe@example.com", "pw1", "Joe", "Bloggs", "ACME");
        server.setAvatar("@joe", PNG);
        AppSettings.getInstance().setLivePDFServer(server.url());
        AppSettings.getInstance().setEULAAccepted(true);
        signIn();
        // setup() runs the whole lifecycle; the launcher intent gives the activity the same intent
        // a real launch would.
        main = Robolectric.buildActivity(MainMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void settingsPageShowsAccountAndVersionAndOpensLegals() {
        View page = openSettings();
        assertEquals("Settings", main.getSupportActionBar().getTitle().toString());
        assertEquals("@joe", text(page, R.id.tvUserId));
        assertEquals("Joe Bloggs", text(page, R.id.tvUserName));
        assertEquals("joe@example.com", text(page, R.id.tvUserEmail));
        assertEquals("1.0.1", text(page, R.id.tvVersion));
        // The developer settings stay hidden while the backdoor is closed.
        assertNull(settingsItem());

        // Each Legals row starts LegalsActivity with the legal extra, 0 for the license and 1 for
        // the attributions.
        page.findViewById(R.id.llLicenseAgreement).performClick();
        LegalsActivity eula = startedLegals(0);
        assertEquals("License Agreement", eula.getTitle().toString());
        Spanned license = (Spanned) ((TextView) eula.findViewById(R.id.legalscontent)).getText();
        assertTrue(license.toString().startsWith("Milador BlckInk PDF 1.0.1\n\n"));
        // The license must contain exactly one link; link() fails otherwise.
        assertEquals("http://www.vendor.example", link(license).getURL());

        page.findViewById(R.id.llAttributions).performClick();
        LegalsActivity attributions = startedLegals(1);
        assertEquals("Attributions", attributions.getTitle().toString());
        Spanned text = (Spanned) ((TextView) attributions.findViewById(R.id.legalscontent)).getText();
        URLSpan span = link(text);
        assertEquals("http://www.apache.org/licenses/", span.getURL());
        // The link span covers only its visible label, not the whole text.
        assertEquals("Apache License v2 at apache.org",
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
    }

    @Test
    public void developerSettingsStoreWhatIsTyped() throws Exception {
        // Opening the backdoor before the page opens makes the toolbar offer a Settings item.
        AppSettings.getInstance().setBackdoor(true);
        openSettings();
        MenuItem item = settingsItem();
        assertNotNull(item);
        // Selecting the item starts SettingsActivity, which is then built from the recorded
        // intent.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        other = LivePdfServer.start();
        other.addAccount("@joe", "joe@example.com", "pw1", "Joe", "Bloggs", "ACME");
        ((EditText) settings.findViewById(R.id.url)).setText(other.url());
        // The URL field is stored as it changes, so this second sign-in goes to the other server,
        // and each server logs exactly one login.
        signIn();
        assertEquals(1, logins(other));
        assertEquals(1, logins(server));

        EditText maxItems = (EditText) settings.findViewById(R.id.maxpenlogitems);
        // The field saves on each text change; valid input is read back through PenSettings.
        maxItems.setText("25");
        assertEquals(25, PenSettings.getInstance().getMaxPenLogItems());
        maxItems.setText("99999999999"); // past int: the last number stays
        assertEquals(25, PenSettings.getInstance().getMaxPenLogItems());
        EditText retry = (EditText) settings.findViewById(R.id.retryinterval);
        retry.setText("7");
        assertEquals(7, PenSettings.getInstance().getRetryInterval());
        // 0 and a value past the int range are both rejected, so the last valid interval of 7
        // stays.
        retry.setText("0");
        assertEquals(7, PenSettings.getInstance().getRetryInterval());
        retry.setText("99999999999");
        assertEquals(7, PenSettings.getInstance().getRetryInterval());

        Button date = (Button) settings.findViewById(R.id.livepdflastmodifiedutc);
        date.performClick();
        // The date button opens a dialog with a date picker and a time picker; both the picker and
        // Calendar.set below count months from 0, so the two sides agree.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2014, 4, 6);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(7);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(8);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The Calendar is built in the default zone with its seconds left from now. Formatting it
        // to the minute in UTC gives the prefix the stored value must start with, which means the
        // picked local time is stored converted to UTC.
        Calendar picked = Calendar.getInstance();
        picked.set(2014, 4, 6, 7, 8);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(AppSettings.getInstance().getLastModifiedUtc().startsWith(utc.format(picked.getTime())));
        // The button shows the stored time labelled UTC.
        assertTrue(date.getText().toString().endsWith(" UTC"));
    }

    @Test
    public void profileHeaderOpensProfileAndLogoutSignsOut() {
        // The profile header opens the profile fragment and retitles the action bar.
        main.findViewById(R.id.profile).performClick();
        idle();
        assertEquals("Profile", main.getSupportActionBar().getTitle().toString());
        View page = main.profileFragment.getView();
        assertTrue(main.profileFragment.isVisible());
        assertEquals("Joe Bloggs", text(page, R.id.profilename));
        assertEquals("@joe", text(page, R.id.profileaddress));
        assertEquals("joe@example.com", text(page, R.id.profileemail));
        assertEquals("ACME", text(page, R.id.profilecompany));
        ImageView avatar = (ImageView) page.findViewById(R.id.profileavatar);
        // The avatar view shows the server's avatar, one pixel wide.
        assertEquals(1, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // A profile update with no avatar file saved still shows the new company.
        main.deleteFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
        AppSettings.getInstance().setLivePDFCompany("Globex");
        main.sendBroadcast(new Intent("com.milador.live.pdf.ACTION_AVATAR_UPDATED"));
        idle();
        assertEquals("Globex", text(page, R.id.profilecompany));

        // Logout asks for confirmation. Confirming signs out, starts the sign-in screen and
        // finishes the main activity.
        page.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertEquals(SignInFragmentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private View openSettings() {
        ListView drawer = (ListView) main.findViewById(R.id.left_listview);
        // Drawer position 2 opens Settings; getView builds the row passed as the clicked view,
        // with 2 as both the position and the id.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        idle();
        assertTrue(main.settingsFragment.isVisible());
        return main.settingsFragment.getView();
    }

    private MenuItem settingsItem() {
        // The menu is rebuilt so it follows the current backdoor setting.
        main.invalidateOptionsMenu();
        idle();
        // Items are matched by their title; the method returns null when there is no Settings
        // item.
        Menu menu = ((Toolbar) main.findViewById(R.id.my_awesome_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Settings".contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private LegalsActivity startedLegals(int legal) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LegalsActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(legal, intent.getIntExtra("legal", -1));
        return Robolectric.buildActivity(LegalsActivity.class, intent).setup().get();
    }

    private static int logins(LivePdfServer to) {
        int n = 0;
        for (LivePdfServer.Received r : to.received()) {
            // Counts requests for the user info path keyed by the typed e-mail, which is how a
            // sign-in shows up in the server's log.
            n += r.path.equals("/app/user/info/@joe@example.com") ? 1 : 0;
        }
        return n;
    }

    private static URLSpan link(Spanned text) {
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Signs in through the real sign-in screen; the activity finishes once the login succeeds.
     */
    private static void signIn() throws InterruptedException {
        SignInFragmentActivity signIn = Robolectric.buildActivity(SignInFragmentActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUserName)).setText("joe@example.com");
        ((EditText) signIn.findViewById(R.id.etPass)).setText("pw1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Checks every 50 ms for up to 10 s and idles the looper each round so the login result
        // gets delivered.
        for (long end = System.currentTimeMillis() + 10000; !signIn.isFinishing(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
