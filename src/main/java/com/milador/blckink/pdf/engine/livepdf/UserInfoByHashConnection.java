/*
 * Looks up a user profile on the server by a given name and hash. It hands the parsed profile to
 * the listener's onUserInfoLoaded, or null when the profile has no user id. The error, rejection
 * and timeout hooks only return a failed RequestResult and never tell the listener, so the
 * listener hears only about bodies that parse without throwing. The Authorization header uses the
 * stored LivePDF credentials, not the name passed in.
 */
package com.milador.blckink.pdf.engine.livepdf;

import android.net.Uri;
import android.util.Base64;

import com.milador.blckink.pdf.engine.EngineRequest;
import com.milador.blckink.pdf.engine.LivePdfCallback;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.router.engine.RequestResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * LivePDF user profile connection
 * 
 * 
 */
public class UserInfoByHashConnection extends EngineRequest {

	protected LivePdfCallback listener;
	protected UserInfoByHashRequest request;
	private String userName, userHash;
	
	public UserInfoByHashConnection(LivePdfCallback listener, UserInfoByHashRequest request, String userName, String userHash) {
		super(null);
		this.listener = listener;
		this.request = request;
		this.userName = userName;
		this.userHash = userHash;
	}
	
	@Override
	public RequestResult createResponse(int statusCode) {
		return new RequestResult(false, true, false, "Error Unknown, "+statusCode);
	}

	@Override
	public RequestResult parseStream(InputStream istream, long contentLength) {
		RequestResult result;
		
		try {
			UserProfile profile = new UserProfile();
			// Both flags are false here, while UserInfoConnection passes true as the last one.
			profile.parseResponse(istream, false, false);
			if(profile.hasUserId()) {
				listener.onUserInfoLoaded(request, profile);
			} else {
				listener.onUserInfoLoaded(request, null);
			}
			
			// A profile without a user id still returns success, with 0 where the document list
			// passes its document count.
			result = new RequestResult(true, 0);
		} catch (Exception e) {
			result = new RequestResult(false, true, false, "Error Unknown");
		}
		
		return result;
	}

	@Override
	public void prepare() {
		
		// do nothing

	}

	@Override
	public void onError(String errorMsg) {
		
		// do nothing
		
	}

	@Override
	public RequestResult errorResponse(String errorMessage) {
		return new RequestResult(false, true, false, null);
	}

	@Override
	public String getUrl() {
		
		// The hash goes into the query string, so it is URL-encoded. If the charset were rejected,
		// the raw hash would be sent. The name is encoded as a path segment, "@" kept.
		String uihparam = this.userHash;
		
		try {
			// A hash "a+b c" is sent as "a%2Bb+c".
			uihparam = URLEncoder.encode(uihparam, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		// Uri.encode with "@" allowed turns "@jo doe" into "@jo%20doe".
		return AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + Uri.encode(userName, "@") + "?userInfoHash=" +uihparam;
	}

	@Override
	public boolean doesOutput() {
		return false;
	}

	@Override
	public Hashtable<String, String> getHeaders() {
		Hashtable<String, String> headerProperties = new Hashtable<String, String>();
		
		try {
			String user = AppSettings.getInstance().getLivePDFUser();
			
			// A name that already starts with @ is kept; any exception, such as from a null user,
			// leaves the table empty.
			if (!user.startsWith("@")) {
				user = "@" + user;
			}
						    
			String source = user + ":" + AppSettings.getInstance().getLivePDFPwd();
		    byte[] data = source.getBytes("UTF-8");
		    // Standard Base64 without line breaks keeps the header value on one line.
		    String basicAuth = "basic "+ Base64.encodeToString(data, Base64.NO_WRAP);
		    headerProperties.put("Authorization", basicAuth);
		    
		} catch (Exception ex) {
		    // do nothing
		}
		
		return headerProperties;
	}

	@Override
	public RequestResult timeoutResponse() {
		return new RequestResult(false, true, false, null);
	}
}
