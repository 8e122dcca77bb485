/*
 * Sends a forgot-credentials request for one email address off the UI thread and reports the
 * outcome to a ForgotCredentialsListener. The caller passes the address as the first execute
 * parameter, and it is URL-encoded into a POST to the LivePDF server. A 200 body is parsed into a
 * StatusResponse. Back on the UI thread, status code 0 calls onSuccess and any other code calls
 * onFailure.
 */
package com.milador.blckink.pdf.engine.account;

import android.os.AsyncTask;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.StatusResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Performs a forgot credentials call on a background thread
 *
 */
class ForgotCredentialsTask extends AsyncTask<String, Void, StatusResponse> {

	final AccountManager accountManager;
	
	private ForgotCredentialsListener listener;
	
	public ForgotCredentialsTask(AccountManager accountManager, ForgotCredentialsListener listener) {
		this.accountManager = accountManager;
		this.listener = listener;
	}
	
	@Override
	protected StatusResponse doInBackground(String... params) {
		return requestCredentialsEmail(params);
	}

	protected StatusResponse requestCredentialsEmail(String... params) {
		StatusResponse response = new StatusResponse();
		try {
			String emailAddress = params[0];

			URL url = new URL(AppSettings.getInstance().getLivePDFServer() + 
					"/app/account/SendForgotCredentialsEmail?emailAddress=" + URLEncoder.encode(emailAddress, "UTF-8"));
			HttpURLConnection http = (HttpURLConnection)url.openConnection();
			http.setRequestMethod("POST");
			int responseCode = http.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try (InputStream in = http.getInputStream()) {
					response.parse(in);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing parameter or a network error, becomes status -1 with
			// the exception text, so it reaches onFailure.
			response.setStatusCode(-1);
			response.setMessage(e.toString());
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(StatusResponse response) {
	    notifyResult(response);
	}

    protected void notifyResult(StatusResponse response) {
		switch (response.getStatusCode()) {
			case 0:
				listener.onSuccess(response);
				break;
			default:
				listener.onFailure(response);
				break;
		}
    }

}
