/*
 * Runs the sign-in screen. It checks for a network and for a non-empty user name and password,
 * shows a cancelable progress dialog and starts a login task from an AccountManager created on
 * first use. Login and reminder results come back through the listener methods, which post
 * runnables to handler for the UI work. After a successful login, or on opening while already
 * signed in, a licence dialog built from the bundled eula.txt appears until it has been accepted.
 */
package com.milador.blckink.pdf.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.account.AccountManager;
import com.milador.blckink.pdf.engine.account.ForgotCredentialsListener;
import com.milador.blckink.pdf.engine.account.LoginListener;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.StatusResponse;
import com.milador.blckink.pdf.engine.model.UserProfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sign-in screen. Account callbacks post their UI work to handler, which is created in
 * onCreateView, so callbacks must not arrive before the view exists. Only setFieldsEnabled checks for a
 * null handler.
 */
public class SignInFragment extends Fragment implements ForgotCredentialsListener,LoginListener {
    EditText userNameField;
    EditText passwordField;
    Button signInButton;
    TextView forgotPasswordView;
    TextView serverTextView;
    Handler handler;
    AccountManager accountManager;
    /**
     * The most recent login task started by attemptSignIn.
     */
    AsyncTask signInTask;
    AsyncTask reminderTask;
    ProgressDialog progressDialog;
    /**
     * Passes the response to ReminderResultRunnable on handler's thread.
     */
    public void onSuccess(StatusResponse response) {
        this.handler.post(new ReminderResultRunnable(this, response));
    }

    /**
     * Builds and shows the licence dialog only while AppSettings records it as not accepted. The
     * text is a header made of the long app name and the version, followed by a blank line and
     * then the contents of eula.txt.
     */
    private void showEulaIfNeeded() {
        if (!AppSettings.getInstance().getEULAAccepted()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
            AssetManager assets = this.getActivity().getAssets();
            InputStream stream = null;
            StringBuilder eula = new StringBuilder();
            // Used if the package lookup fails: "unknown" with no code suffix. Otherwise,
            // versionName 2.1 with code 45 gives a header ending in "2.1.45".
            String versionName = "unknown";
            String versionCode = "";

            try {
                PackageInfo info = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
                versionName = info.versionName;
                versionCode = String.valueOf(info.versionCode);
            } catch (Exception ignored) {
            }

            String versionSuffix = "";
            if (versionCode != null && versionCode.length() > 0) {
                versionSuffix = "." + versionCode;
            }

            String appVersionstring = this.getString(R.string.app_name_long) + " " + versionName + versionSuffix + "\n\n";
            eula.append(appVersionstring);

            try {
                stream = assets.open("eula.txt");

                int ch;
                // Reads one byte at a time and appends each byte as a single char. A read error is
                // printed and the text read so far is kept.
                while ((ch = stream.read()) > -1) {
                    eula.append((char)ch);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                try {
                    if (stream != null) stream.close();
                } catch (IOException ignored) {
                }
            }

            SpannableString eulaText = new SpannableString(eula.toString());
            // make the web address inside the licence text clickable
            URLSpan linkSpan = new URLSpan("http://www.penmaker.example");
            // The offsets count from the end of the header, so the span moves with the header's
            // length; both offsets must stay within the text, or setSpan throws.
            int linkStart = appVersionstring.length() + 987;
            int linkEnd = appVersionstring.length() + 1007;
            eulaText.setSpan(linkSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setMessage(eulaText);
            dialog.setPositiveButton("Accept", new EulaAcceptListener(this));
            dialog.setNegativeButton("Cancel", new ClearCredentialsClickListener(this));
            dialog.setOnKeyListener(new ClearCredentialsKeyListener(this));
            AlertDialog eulaDialog = dialog.create();
            eulaDialog.setCanceledOnTouchOutside(false);
            eulaDialog.show();
            // The dialog is resized after show() to full width and 75% of the display height; a
            // display 1920 pixels high gives 1440.
            Point size = new Point();
            this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);

            int height = size.y;

            eulaDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.75F));
            TextView msgView = (TextView)eulaDialog.findViewById(android.R.id.message);
            // LinkMovementMethod makes the URLSpan respond to taps. The message view is looked up
            // after show(), once it exists.
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            msgView.setTextSize(14.0F);
        }
    }
    /**
     * If the licence is not yet accepted, the progress dialog is dismissed through handler and the
     * licence dialog is built directly in this call. Otherwise FirstTimeFinishRunnable runs on
     * handler's thread.
     */
    public void onLoginSuccess(UserProfile profile) {
            if(!AppSettings.getInstance().getEULAAccepted()) {
                this.handler.post(new DismissProgressRunnable(this));
                showEulaIfNeeded();
            } else {
                this.handler.post(new FirstTimeFinishRunnable(this));
            }

    }

    /**
     * Posts only once onCreateView has created handler; calls made before that are dropped.
     */
    public void setFieldsEnabled(boolean enabled) {
        if (this.handler != null) {
            this.handler.post(new SetFieldsEnabledRunnable(this, enabled));
        }

    }

    /**
     * Like onSuccess, it defers the response to handler, here through ReminderErrorRunnable.
     */
    public void onFailure(StatusResponse response) {
        this.handler.post(new ReminderErrorRunnable(this, response));
    }

    public void onLoginFailure(UserProfile profile) {
        // A failed login passes the returned profile to ApplyAccountResultRunnable.
        this.handler.post(new ApplyAccountResultRunnable(this, profile));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sign_in, container, false);
        this.handler = new Handler();
        // A user who is already signed in but has not accepted the licence gets the dialog as soon
        // as the view is created.
        if(AppSettings.getInstance().isLoggedIn())
        {
            showEulaIfNeeded();
        }
        ImageView imageBlckInk = (ImageView) view.findViewById(R.id.imageBlckInk);
        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.title_white);
        // The logo is drawn at 20% of its bitmap width, with the height kept in proportion, and
        // the ImageView's layout size is set to match. A 1000 by 300 bitmap becomes 200 by 60.
        double scaling = 0.2;
        int maxWidth = (int)((double)logo.getWidth() * scaling);
        int maxHeight = Math.round((float)maxWidth / (float)logo.getWidth() * (float)logo.getHeight());
        imageBlckInk.getLayoutParams().width = maxWidth;
        imageBlckInk.getLayoutParams().height = maxHeight;
        imageBlckInk.setImageBitmap(Bitmap.createScaledBitmap(logo, maxWidth, maxHeight, false));
        this.userNameField = (EditText) view.findViewById(R.id.etUserName);
        this.userNameField.setText(AppSettings.getInstance().getLivePDFUser());
        this.passwordField = (EditText) view.findViewById(R.id.etPass);
        this.passwordField.setTypeface(Typeface.DEFAULT);
        this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // The Go key on the password keyboard goes to SignInEditorActionListener.
        this.passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.passwordField.setOnEditorActionListener(new SignInEditorActionListener(this));
        this.serverTextView = (TextView) view.findViewById(R.id.servertext);
        this.signInButton = (Button) view.findViewById(R.id.btnSignIn);
        this.signInButton.setOnClickListener(new SignInClickListener(this));
        this.forgotPasswordView = (Button) view.findViewById(R.id.btnForgotPassword);
        this.forgotPasswordView.setOnClickListener(new ForgotPasswordClickListener(this));
        ((Button)view.findViewById(R.id.btnSignUp)).setOnClickListener(new SignUpClickListener(this));
        return view;
    }

    /**
     * Checks run in order: a missing network is reported first, then empty fields. Only when both
     * pass is the keyboard hidden and a login task started with user and pwd.
     */
    protected void attemptSignIn(View view) {
        this.serverTextView.setText("");
        ConnectivityManager cm = (ConnectivityManager)view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(!isConnected) {
            this.serverTextView.setText("No Internet Connection");
        } else {
            String user = this.userNameField.getText().toString();
            String pwd = this.passwordField.getText().toString();
            if(user != null && user.length() > 0 && pwd != null && pwd.length() > 0) {
                InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The dialog's content is a bare ProgressBar. The back key cancels it and runs
                // SignInCancelListener, but a touch outside does not.
                this.progressDialog = new ProgressDialog(this.getActivity(), R.style.MyTheme);
                this.progressDialog.show();
                this.progressDialog.setContentView(new ProgressBar(this.getActivity()));
                this.progressDialog.setCancelable(true);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setOnCancelListener(new SignInCancelListener(this));
                // The AccountManager is created on the first attempt and reused by later ones.
                if(this.accountManager == null) {
                    this.accountManager = new AccountManager();
                }

                this.signInTask = this.accountManager.createLoginTask(this);
                this.signInTask.execute(new String[]{user, pwd});
            } else {
                this.serverTextView.setText("Please enter valid credentials");
            }
        }

    }
}
