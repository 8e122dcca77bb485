/*
 * Requests the profile of the user stored in AppSettings, identified by the stored LivePDF user
 * and id. It passes the parsed profile to the listener's onUserSynced, or null when the profile
 * has no user id. The error, rejection and timeout hooks return a failed RequestResult without
 * telling the listener. The Authorization header is built from the same stored user and password.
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
public class UserInfoConnection extends EngineRequest {

	protected LivePdfCallback listener;
	protected UserInfoRequest request;
	
	public UserInfoConnection(LivePdfCallback listener, UserInfoRequest request) {
		super(null);
		this.listener = listener;
		this.request = request;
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
			// The last flag is true here and false in UserInfoByHashConnection; an exception while
			// parsing gives a failed result and no listener call.
			profile.parseResponse(istream, false, true);
			if(profile.hasUserId()) {
				listener.onUserSynced(request, profile);
			} else {
				listener.onUserSynced(request, null);
			}
			
			// Success is returned whether or not a profile with a user id was found.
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
		
		// The stored LivePDF id is sent as userInfoHash, URL-encoded. The stored user name goes
		// into the path, encoded as a path segment with "@" kept.
		String uihparam = AppSettings.getInstance().getLivePDFId();
		
		try {
			// A stored id "a+b c" is sent as "a%2Bb+c"; if the charset is rejected, the raw id is
			// used.
			uihparam = URLEncoder.encode(uihparam, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		// A stored user "@jo doe" becomes the path segment "@jo%20doe".
		return AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + Uri.encode(AppSettings.getInstance().getLivePDFUser(), "@") + "?userInfoHash=" +uihparam;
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
			
			// A user without a leading @ gets one; a null user throws and is caught, which leaves
			// no header.
			if (!user.startsWith("@")) {
				user = "@" + user;
			}
						    
			String source = user + ":" + AppSettings.getInstance().getLivePDFPwd();
		    byte[] data = source.getBytes("UTF-8");
		    // The header value is a lowercase "basic " prefix followed by single-line standard
		    // Base64 of "user:password".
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
