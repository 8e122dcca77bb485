/*
 * Runs the account creation screen. onCreate sizes the logo, finds the form fields, attaches a
 * text watcher to each input and starts a cache-less Volley RequestQueue, which onDestroy stops.
 * submit checks the fields in a fixed order, alerting about and focusing the first bad one; when
 * every check passes it posts KeyboardHideRunnable. createAccount needs a connected network: it
 * shows a spinner that cannot be cancelled and queues a SignUpVolleyRequest whose response and
 * error listeners get this activity. Username suggestions and status arrive through two
 * synchronized setters, and a login success is handed to LoginSuccessRunnable on the handler.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.account.LoginListener;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.pdf.util.PasswordStrength;

import java.io.IOException;
import java.io.InputStream;

public class SignUpActivity extends Activity implements LoginListener 
{
	
	/**
	 * Tag passed to cancelAll before new work and in onDestroy, to drop pending requests.
	 */
	final static String VOLLEY_TAG = "SignUpActivity";
	EditText nameInput;
	EditText emailInput;
	EditText usernameInput;
	private TextView usernameStatus;
	EditText passwordInput;
	private TextView passwordStrength;
	EditText confirmInput;
	private TextView confirmMessage;
	String lastTyped;
	/**
	 * True only during setSuggestedUsername's setText call. That call runs the username field's
	 * text watchers synchronously, so they can read the flag.
	 */
	boolean updatingUsername;
	private Button createButton;
	private Handler handler;
	/**
	 * Null until createAccount runs. submit ignores taps while this dialog is showing.
	 */
	ProgressDialog progressDialog;
	boolean creatingAccount;
	/**
	 * Created and started in onCreate, so methods that use it must not run before then.
	 */
	RequestQueue requestQueue;
	String lastTypedName;
	
	
	/**
	 * Does nothing while a progress dialog is showing, so repeated taps during a request are
	 * ignored. Name, email and username are trimmed before checking. Passwords are checked as
	 * typed, so spaces count toward the six-character minimum.
	 */
	void submit(View v) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			// Pending requests are dropped first, even when validation then fails.
			if (requestQueue != null) {
				requestQueue.cancelAll(VOLLEY_TAG);
			}
			
			if (nameInput.getText().toString().trim().length() == 0) {
				nameInput.requestFocus();
				showAlert("Name Required", "Please enter your name.");
			}
			else if (emailInput.getText().toString().trim().length() == 0) {
				emailInput.requestFocus();
				showAlert("Email Required", "Please enter email address.");
			}
			else if (!isValidEmail(emailInput.getText().toString().trim())) {
				emailInput.requestFocus();
				showAlert("Valid Email Required", "Please enter a valid email address.");
			}
			else if (usernameInput.getText().toString().trim().length() == 0) {
				usernameInput.requestFocus();
				showAlert("Username Required", "Please enter a username.");
			}
			else if (usernameInput.getText().toString().trim().length() < 5) {
				usernameInput.requestFocus();
				showAlert("Username Too Short", "Username must be at least 5 characters. Please choose a longer username.");
			}
			else if (passwordInput.getText().toString().length() == 0) {
				passwordInput.requestFocus();
				showAlert("Password Required", "Please enter a password.");
			}
			else if (passwordInput.getText().toString().length() < 6) {
				passwordInput.requestFocus();
				showAlert("Password Too Short", "Passwords must be at least 6 characters. Please choose a longer password." );
			}
			else if (confirmInput.getText().toString().length() == 0) {
				confirmInput.requestFocus();
				showAlert("Password Confirmation Required", "Please enter a password confirmation.");
			}
			else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
				confirmInput.requestFocus();
				showAlert("Password Mismatch", "Please ensure password confirmation matches password.");
			}
			else {
				// Only a form that passed every check above reaches this post.
				handler.post(new KeyboardHideRunnable(this, v));
			}
		}
	}
	
	
	/**
	 * A null positive listener means OK just closes the dialog, and the cancelable setting lets
	 * Back close it too.
	 */
	final void showAlert(CharSequence title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * The mismatch hint waits until the password has at least 6 characters and the confirmation
	 * has any text. "abc" against "abd" shows nothing, while "abcdef" against "abcdeg" shows the
	 * mismatch.
	 */
	final void updatePasswordMatch() {
		if (passwordInput.getText().toString().length() > 5 && confirmInput.getText().toString().length() > 0) {
			confirmMessage.setText(
					passwordInput.getText().
					toString().equals(confirmInput.getText().
							toString()) ? "" : "Password mismatch");
		}
		else {
			confirmMessage.setText("");
		}
	}
	
	
	/**
	 * Builds the licence text from a header with the app name and version, followed by the
	 * eula.txt asset read one byte at a time. It shows the text in a dialog 75% of the screen
	 * height with Accept and Cancel buttons.
	 */
	final void showEula() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AssetManager assetManager = getAssets();
		StringBuilder message = new StringBuilder();
		String versionName = "unknown";
		String versionCode = "";


		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (Exception e) {
		}

		String suffix = "";

		if (versionCode != null && versionCode.length() > 0) {
			suffix = "." + versionCode;
		}

    	StringBuilder header = new StringBuilder();
    	header.append(getString(R.string.app_name_long));
    	header.append(" ");
    	header.append(versionName);
    	header.append(suffix);
    	header.append("\n\n");

		message.append(header);

		// A failed open or read is printed and leaves only what was gathered so far, at least the
		// header.
		try (InputStream eula = assetManager.open("eula.txt")) {
			int data = eula.read();
			while (data > -1) {
				message.append((char)data);
				data = eula.read();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		SpannableString eulaText = new SpannableString(message.toString());
		// Link the web address at its fixed position in the licence text
		eulaText.setSpan( new URLSpan("http://www.vendor.example"), 987+header.length(), 1007+header.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

		builder.setMessage(eulaText);
		builder.setPositiveButton("Accept", new SignUpEulaAcceptListener(this));
		builder.setNegativeButton("Cancel", new SignUpEulaCancelListener(this));
		AlertDialog dialog = builder.create();
		// Outside touches are ignored so the user picks a button, but Back can still cancel the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		int height = p.y;
		// The layout is sized after show, once the window exists. A 1920-pixel-tall display gives
		// a 1440-pixel dialog.
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.75f));
		TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
		// LinkMovementMethod makes the URLSpan respond to taps; without it the link would only be
		// styled.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		messageView.setTextSize(14.0f);
	}
	
	
	/**
	 * An empty password clears the label, and 1 to 5 characters show a red length message. Six or
	 * more characters are rated by PasswordStrength, except that "password", "passwor" and
	 * "passwo" in any letter case are forced to WEAK.
	 */
	final void updatePasswordStrength(String password) {
		if (password.length() == 0) {
			passwordStrength.setText("");
		}
		else if (password.length() >= 6) {
			PasswordStrength strength = PasswordStrength.forPassword(password);
			if (password.equalsIgnoreCase("password") || 
					password.equalsIgnoreCase("passwor") || 
					password.equalsIgnoreCase("passwo")) {
				strength = PasswordStrength.WEAK;
			}
			passwordStrength.setText(strength.getLabel(this));
			passwordStrength.setTextColor(strength.getColor());
		}
		else {
			passwordStrength.setText("Password must be 6 to 25 characters");
			passwordStrength.setTextColor(Color.RED);
		}
	}


	/**
	 * Checks the active network first. With no connected network it only shows an alert and makes
	 * no request.
	 */
	public void createAccount() {
		creatingAccount = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			progressDialog = new ProgressDialog(this, R.style.MyTheme);
			progressDialog.show();
			progressDialog.setContentView(new ProgressBar(this));
			// Back and outside touches cannot close the spinner, so it stays until code dismisses
			// it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			// Drops any earlier pending request so only this one can answer.
			requestQueue.cancelAll(VOLLEY_TAG);
			SignUpVolleyRequest request = new SignUpVolleyRequest(this, AppSettings.getInstance().getCreateAccountURL(), new SignUpResponseListener(this), new SignUpErrorListener(this));
			requestQueue.add(request);
		}
		else {
			showAlert("No Internet Connection", "Please check your network settings.");
		}
	}
	
	
	/**
	 * Uses Android's built-in email pattern, and the whole string must match.
	 */
	private boolean isValidEmail(String email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	
	@Override
	public void onLoginSuccess(UserProfile profile) {
		// Posting to the handler made in onCreate runs LoginSuccessRunnable on the main thread,
		// whichever thread calls this method.
		handler.post(new LoginSuccessRunnable(this));
	}


	@Override
	public void onLoginFailure(UserProfile profile) {
	}


	/**
	 * Null or empty suggestions are ignored. Otherwise the field is filled and the status label is
	 * set to "available".
	 */
	public synchronized void setSuggestedUsername(String username) {
		if (null != username && username.length() > 0) {
			updatingUsername = true;
			usernameInput.setText(username);
			updatingUsername = false;
			usernameStatus.setText("available");
		}
	}


	/**
	 * Synchronized on the activity like setSuggestedUsername, so the two setters never run at the
	 * same time.
	 */
	public synchronized void setUsernameStatus(String status) {
		usernameStatus.setText(status);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		handler = new Handler();

		ImageView blckInkImage = (ImageView) findViewById(R.id.imageBlckInk);
		Bitmap logo = BitmapFactory.decodeResource(getResources(),R.drawable.title_white);
		// The logo is scaled to a fifth of its width, with the height kept in proportion: 1000x300
		// becomes 200x60.
		int desiredWidth = (int) (logo.getWidth() * 0.2);
		int desiredHeight = Math.round(((float) desiredWidth / (float) logo.getWidth()) * logo.getHeight());
		blckInkImage.getLayoutParams().width = desiredWidth;
		blckInkImage.getLayoutParams().height = desiredHeight;
		blckInkImage.setImageBitmap(Bitmap.createScaledBitmap(logo, desiredWidth, desiredHeight, false));
		nameInput = (EditText)findViewById(R.id.etName);
		emailInput = (EditText)findViewById(R.id.etEmail);
		usernameInput = (EditText)findViewById(R.id.etUserName);
		usernameStatus = (TextView)findViewById(R.id.tvUserNameStatus);
		passwordInput = (EditText)findViewById(R.id.etPass);
		passwordStrength = (TextView)findViewById(R.id.tvPassStrength);
		confirmInput = (EditText)findViewById(R.id.etConfirmPass);
		confirmMessage = (TextView)findViewById(R.id.tvConfirmPassMsg);
		nameInput.addTextChangedListener(new NameTextWatcher(this));
		usernameInput.addTextChangedListener(new UserNameTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		confirmInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
		
		// The confirmation field's keyboard shows Go, which ConfirmPasswordEditorActionListener
		// receives.
		confirmInput.setImeOptions(EditorInfo.IME_ACTION_GO);
		confirmInput.setOnEditorActionListener(new ConfirmPasswordEditorActionListener(this));
		createButton = (Button)findViewById(R.id.btnCreate);
		createButton.setOnClickListener(new CreateAccountClickListener(this));
		// NoCache sends every request to the network. The queue only dispatches after start, and
		// onDestroy stops it.
		requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards against onCreate having failed before the queue was made.
		if (requestQueue != null) {
			requestQueue.cancelAll(VOLLEY_TAG);
			requestQueue.stop();
		}
	}
}
