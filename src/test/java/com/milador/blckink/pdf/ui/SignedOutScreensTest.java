/*
 * Exercises the signed-out flows: sign-in with its EULA dialog, forgot password, sign-up with live
 * username and password checks, and the first-run tour. Each screen is opened the way the app
 * opens it: the launcher's MainMainActivity finishes and hands on an intent, and the test builds
 * the target activity from that intent. The tests type through EditText views, idle the main
 * looper, and poll with waitFor for server replies. They then check the shared AppSettings
 * session, the requests the server recorded, and which activity is started next.
 */
package com.milador.blckink.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.ui.tutorial.ScreenSlidePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The signed-out screens (sign in, EULA, forgot password, sign up) as the app opens them, against
 * the stand-in Live PDF server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedOutScreensTest {

    private LivePdfServer server;

    @Before
    public void setUp() throws Exception {
        server = LivePdfServer.start();
        server.addAccount("@joe", "joe@example.com", "secret1", "Joe", "Bloggs", "ACME");
        // Points the app at this server before any screen is opened; the first-run flag is left
        // for each test to set.
        AppSettings.getInstance().setLivePDFServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInLeadsThroughTheEulaToTheMainScreen() throws Exception {
        Activity signIn = openSignIn();
        // Signs in with the e-mail; the session is stored before the EULA is shown.
        signIn(signIn, "joe@example.com", "secret1");

        AlertDialog eula = waitForDialog();
        Spanned text = (Spanned) ((TextView) eula.findViewById(android.R.id.message)).getText();
        // The EULA message carries a link span, and its first span must cover exactly the expected
        // address text.
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("www.penmaker.example", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertTrue(AppSettings.getInstance().isLoggedIn());
        // Nothing is started while the EULA is open; the main screen waits for acceptance.
        assertNull(shadowOf(signIn).getNextStartedActivity());

        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppSettings.getInstance().getEULAAccepted());
        assertFalse(AppSettings.getInstance().isFirstTime());
        // The stored user is the account's handle, although the login used the e-mail.
        assertEquals("@joe", AppSettings.getInstance().getLivePDFUser());
        assertOpensTheMainScreen(signIn);
    }

    @Test
    public void cancelOnTheEulaSignsOutAgain() throws Exception {
        Activity signIn = openSignIn();
        // Signs in with the handle instead of the e-mail; both forms are accepted.
        signIn(signIn, "@joe", "secret1");

        // Declining the EULA undoes the sign-in: the session and stored user are cleared, the EULA
        // stays unaccepted, the password field is emptied and the screen stays put.
        waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertEquals("", AppSettings.getInstance().getLivePDFUser());
        assertFalse(AppSettings.getInstance().getEULAAccepted());
        assertEquals("", ((EditText) signIn.findViewById(R.id.etPass)).getText().toString());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersMessage() throws Exception {
        final Activity signIn = openSignIn();
        signIn(signIn, "joe@example.com", "wrong");

        // The reply text fills in asynchronously, so the test polls until it is non-empty before
        // comparing it word for word.
        waitFor(() -> text(signIn, R.id.servertext).length() > 0);
        assertEquals("Wrong user name or password.", text(signIn, R.id.servertext));
        assertFalse(AppSettings.getInstance().isLoggedIn());
    }

    @Test
    public void signInRefusesAnEmptyFieldBeforeAnyRequest() throws Exception {
        Activity signIn = openSignIn();
        // Only the user name is filled; the editor action code 2 (IME_ACTION_GO) on the empty
        // password field must be refused locally.
        type(signIn, R.id.etUserName, "joe@example.com");
        ((TextView) signIn.findViewById(R.id.etPass)).onEditorAction(2);
        idle();
        assertEquals("Please enter valid credentials", text(signIn, R.id.servertext));
        // No request reached the server, proving that the check runs before any network call.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndShowsTheReply() throws Exception {
        final Activity signIn = openSignIn();
        forgotPassword(signIn, "joe@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Forgot password reminder request sent.", ShadowToast.getTextOfLatestToast());
        // The e-mail is sent as a query parameter with '@' percent-encoded, and this must be the
        // first request recorded.
        assertEquals("POST /app/account/SendForgotCredentialsEmail?emailAddress=joe%40example.com", server.received().get(0).toString());

        // For an unknown address the server's refusal appears in the screen's text view, not as a
        // toast.
        forgotPassword(signIn, "nobody@example.com");
        waitFor(() -> text(signIn, R.id.servertext).length() > 0);
        assertEquals("No account has this e-mail address.", text(signIn, R.id.servertext));
    }

    @Test
    public void signUpChecksTheUsernameLiveAndSuggestsOneFromTheName() throws Exception {
        final Activity signUp = openSignUp();
        // Typing a full name produces a suggested username, here "jane.doe" from "Jane Doe", which
        // is then checked with the server.
        type(signUp, R.id.etName, "Jane Doe");
        waitFor(() -> text(signUp, R.id.etUserName).equals("jane.doe"));
        assertEquals("available", text(signUp, R.id.tvUserNameStatus));

        // The handle of the existing account, so the live check reports it as taken.
        type(signUp, R.id.etUserName, "joe");
        waitFor(() -> text(signUp, R.id.tvUserNameStatus).equals("not available"));

        // A suggestion still on its way must not overwrite the username typed after it.
        ((EditText) signUp.findViewById(R.id.etName)).setText("Ann Smith");
        ((EditText) signUp.findViewById(R.id.etUserName)).setText("annsmith");
        // Waits until the typed username is checked, then sleeps 300 ms and idles so that a late
        // suggestion for the new name can arrive; the typed value must survive it.
        waitFor(() -> text(signUp, R.id.tvUserNameStatus).equals("available"));
        Thread.sleep(300);
        idle();
        assertEquals("annsmith", text(signUp, R.id.etUserName));
    }

    @Test
    public void signUpGradesThePasswordAndRefusesAMismatchedConfirmation() throws Exception {
        Activity signUp = openSignUp();
        // The inputs step through every grade: 3 characters is below the 6-character minimum,
        // "Password" is Weak, "Abcdef12" is Medium and "Abcdef12!x" is Strong.
        type(signUp, R.id.etPass, "abc");
        assertEquals("Password must be 6 to 25 characters", text(signUp, R.id.tvPassStrength));
        type(signUp, R.id.etPass, "Password");
        assertEquals("Weak", text(signUp, R.id.tvPassStrength));
        type(signUp, R.id.etPass, "Abcdef12");
        assertEquals("Medium", text(signUp, R.id.tvPassStrength));
        type(signUp, R.id.etPass, "Abcdef12!x");
        assertEquals("Strong", text(signUp, R.id.tvPassStrength));

        // The confirmation differs from the password by its last character, so the mismatch note
        // appears while typing.
        fillSignUp(signUp, "Abcdef12!y");
        assertEquals("Password mismatch", text(signUp, R.id.tvConfirmPassMsg));
        // Pressing Create anyway raises an alert instead of a request; the server ends with no new
        // account.
        signUp.findViewById(R.id.btnCreate).performClick();
        idle();
        assertEquals("Password Mismatch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(server.find("@jane.doe"));
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        Activity signUp = openSignUp();
        fillSignUp(signUp, "Abcdef12!x");
        // A matching confirmation leaves the note empty; the Go action on the confirmation field
        // then submits the form.
        assertEquals("", text(signUp, R.id.tvConfirmPassMsg));
        ((TextView) signUp.findViewById(R.id.etConfirmPass)).onEditorAction(2);

        // The dialog is accepted before the session appears, since AppSettings only reports a
        // login afterwards.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> AppSettings.getInstance().isLoggedIn());
        idle();
        // The server now holds the new account under the suggested handle with the entered e-mail.
        assertEquals("jane@example.com", server.find("@jane.doe").email);
        assertEquals("@jane.doe", AppSettings.getInstance().getLivePDFUser());
        assertTrue(AppSettings.getInstance().getEULAAccepted());
        assertOpensTheMainScreen(signUp);
    }

    @Test
    public void firstRunOpensTheTourAndItsLastPageSignsIn() throws Exception {
        // First run is left as the settings hold it, so the launcher opens the tour instead of
        // sign-in.
        Activity tour = openFromLauncher(ScreenSlidePagerActivity.class);
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(tour.getString(R.string.tour1_title), ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString());

        // Page index 4 is the last page, which carries the sign-in fields.
        pager.setCurrentItem(4);
        idle();
        assertTrue(tour.findViewById(R.id.etUserName).isEnabled());
        signIn(tour, "@joe", "secret1");
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the EULA from the tour also clears the first-run flag.
        assertFalse(AppSettings.getInstance().isFirstTime());
        assertOpensTheMainScreen(tour);
    }

    /** Sign-in as the launcher opens it for a signed-out user after the first run. */
    private static Activity openSignIn() {
        // Clearing first run makes the launcher hand off to sign-in instead of the tour.
        AppSettings.getInstance().setFirstTime(false);
        return openFromLauncher(SignInFragmentActivity.class);
    }

    /**
     * Starts the launcher activity signed out; it finishes in onCreate (so Android goes no further
     * with it) and hands on to the screen that is opened here.
     */
    private static <T extends Activity> T openFromLauncher(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create() is run, since the launcher activity finishes there; the hand-off intent is
        // then read from its shadow.
        Activity main = Robolectric.buildActivity(MainMainActivity.class, launch).create().get();
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the target through create, start and resume, so its views are ready to
        // type into.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Sign-up as the sign-in screen's Sign Up button opens it. */
    private static Activity openSignUp() {
        Activity signIn = openSignIn();
        signIn.findViewById(R.id.btnSignUp).performClick();
        // The Sign Up button starts sign-up by intent, and that same intent is used to build the
        // screen.
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        return Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    /**
     * The name is typed first, and the suggested username is awaited before the other fields are
     * filled, so a late suggestion cannot land after them; the password is fixed and only the
     * confirmation varies.
     */
    private void fillSignUp(Activity signUp, String confirmation) throws Exception {
        type(signUp, R.id.etName, "Jane Doe");
        waitFor(() -> text(signUp, R.id.etUserName).equals("jane.doe"));
        type(signUp, R.id.etEmail, "jane@example.com");
        type(signUp, R.id.etPass, "Abcdef12!x");
        type(signUp, R.id.etConfirmPass, confirmation);
    }

    private static void signIn(Activity screen, String user, String password) {
        type(screen, R.id.etUserName, user);
        type(screen, R.id.etPass, password);
        // No idling after the click; callers wait for the dialog or the reply themselves.
        screen.findViewById(R.id.btnSignIn).performClick();
    }

    /**
     * Consumes the next started intent, so it can be checked only once per screen.
     */
    private static void assertOpensTheMainScreen(Activity screen) {
        assertEquals(MainMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * The forgot-password dialog's custom view is an EditText that takes the address; confirming
     * it sends the request.
     */
    private static void forgotPassword(Activity signIn, String email) {
        signIn.findViewById(R.id.btnForgotPassword).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(email);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Idling after each change runs whatever the text watchers post, so grades and checks are
     * already shown when the call returns.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Skips progress dialogs (a ProgressDialog is also an AlertDialog) shown while a request runs,
     * and returns only once a real dialog is showing.
     */
    private static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the server's reply has been handled. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep followed by idling, about 5 s in all; the final check
        // asserts, so a condition never met fails here.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }
}
