/*
 * Checks an email and password against the LivePDF server off the UI thread. Execute takes the
 * address first and the password second. The request goes to the user-info URL with Basic
 * credentials, and a 200 body fills a UserProfile. On the UI thread, status 0 hands the profile to
 * AccountManager.applyLoginResult, which stores it and calls onLoginSuccess; any other status
 * calls onLoginFailure.
 */
package com.milador.blckink.pdf.engine.account;

import android.os.AsyncTask;
import android.util.Base64;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs a login call on a background thread
 *
 */
class LoginTask extends AsyncTask<String, Void, UserProfile> {

	final AccountManager accountManager;
	
	private LoginListener listener;
	
	public LoginTask(AccountManager accountManager, LoginListener listener) {
		this.accountManager = accountManager;
		this.listener = listener;
	}
	
	@Override
	protected UserProfile doInBackground(String... params) {
		return performLogin(params);
	}

	protected UserProfile performLogin(String... params) {
		UserProfile userProfile = new UserProfile();
		try {
			String emailAddress = params[0];
			String password = params[1];
			// The "@"-prefixed form is used both in the credentials and in the URL path. "user"
			// becomes "@user", while "@user" is left as it is.
			if (!emailAddress.startsWith("@")) {
				emailAddress = "@" + emailAddress;
			}

			String authInfo = emailAddress + ":" + password;
			String authEncoded = "basic " + Base64.encodeToString(authInfo.getBytes("UTF-8"), Base64.NO_WRAP);

			URL url = new URL(AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + emailAddress);
			HttpURLConnection http = (HttpURLConnection)url.openConnection();
			http.addRequestProperty("Authorization", authEncoded);
			int responseCode = http.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try (InputStream in = http.getInputStream()) {
					userProfile.parseResponse(in, false, true);
				}
				// The password is kept on the profile because applyLoginResult copies it into the
				// app settings and the pen settings.
				userProfile.setPassword(password);
			}
		} catch (Exception e) {
			// Errors, such as fewer than two parameters, become status -1 so the listener's
			// failure path runs.
			userProfile.setStatusCode(-1);
			userProfile.setStatusMessage(e.toString());
		}
		
		return userProfile;
	}
	
	@Override
	protected void onPostExecute(UserProfile userProfile) {
	    notifyResult(userProfile);
	}

    protected void notifyResult(UserProfile userProfile) {
		switch (userProfile.getStatusCode()) {
			case 0:
				accountManager.applyLoginResult(listener, userProfile);
				break;
			default:
				listener.onLoginFailure(userProfile);
				break;
		}
    }

}
