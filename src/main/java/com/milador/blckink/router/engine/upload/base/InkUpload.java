/*
 * Posts a form's pen data to the live PDF server's ink endpoint with basic authorization and turns
 * the XML status reply into listener callbacks. getBodyLength loads and caches the body that
 * getBody returns. The headers carry only authorization, with no content type, length or token,
 * and the URL picks the ink type from the form name. Errors, timeouts and lifecycle events are
 * forwarded to the listener with the form.
 */
package com.milador.blckink.router.engine.upload.base;

import android.util.Base64;

import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.request.StatusResponse;
import com.milador.blckink.router.engine.xml.XmlNode;
import com.milador.blckink.router.engine.xml.XmlTreeHandler;

import java.io.InputStream;
import java.util.Hashtable;

public class InkUpload extends ServiceRequest {
	/**
	 * Null until the first getBodyLength call; getBody returns it as is.
	 */
	protected byte[] penData;
	protected RequestListener listener;
	protected Form form;

	public InkUpload(RequestListener aListener, Form aForm) {
		super(null);
		this.listener = aListener;
		this.form = aForm;
	}

	/**
	 * Returns null instead of throwing when the form cannot supply its pen data.
	 */
	private byte[] loadPenData() {
		byte[] data = null;
		try {
			data = this.form.getPenData();
		} catch (Exception e) {
		}
		return data;
	}

	@Override
	public RequestResult createResponse(int anErrorCode) {
		this.listener.onFormPostError(this.form, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());
		return new RequestResult(false, true, false, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());
	}

	@Override
	public RequestResult parseStream(InputStream anInStream, long aTotalDataMax) {
		// Only a StatusResponse that reports itself parsed counts as success. An unrecognised
		// reply returns with the second flag false, while an exception returns with it true, and
		// both call onFormFailed.
		XmlTreeHandler xth = new XmlTreeHandler();
		try {
			XmlNode xn = xth.parse(anInStream);
			StatusResponse rsp = new StatusResponse(xn);
			if (rsp.isParsed()) {
				this.listener.onFormResponse(this.form, rsp);

				return new RequestResult(true);
			}
			this.listener.onFormFailed(this.form, "Error Unknown");
			return new RequestResult(false, false, false, "Error Unknown");
		} catch (Exception e) {
		}
		this.listener.onFormFailed(this.form, "Error Unknown");

		return new RequestResult(false, true, false, "Error Unknown");
	}

	@Override
	public void onStart() {
		this.listener.onFormPosting(this.form);
	}

	@Override
	public void onFailed(String aMessage) {
		this.listener.onFormFailed(this.form, aMessage);
	}

	@Override
	public RequestResult errorResponse(String anErrorMessage) {
		this.listener.onFormPostError(this.form, anErrorMessage);

		return new RequestResult(false, true, false, null);
	}

	@Override
	public String getUrl() {
		String name = this.form.getName();
		// A null or empty form name selects inkType=stf2, and any other name selects pgc.
		return PenSettings.getInstance().getLivePdfServer() + "/app/ink?inkType=" + (((name == null) || (name.length() == 0)) ? "stf2" : "pgc");
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();

		// If reading or encoding the credentials throws, for example on a null user, the headers
		// come back empty with no Authorization entry.
		try {
			String user = PenSettings.getInstance().getLivePdfUser();
			// Adds a leading "@" only when it is missing, so "user" and "@user" both become
			// "@user", giving "@user:pw" once the password is appended.
			user = (user.startsWith("@")) ? user : new StringBuilder().append("@").append(user).toString();
			String credentials = user + ":" + PenSettings.getInstance().getLivePdfPwd();
			// Standard alphabet on one line, as basic authorization reads it
			credentials = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
			headers.put("Authorization", "basic " + credentials);
		} catch (Exception e) {
		}

		return headers;
	}

	@Override
	public byte[] getBody() {
		return this.penData;
	}

	@Override
	public int getBodyLength() {
		// Loads pen data once and caches it for getBody; data that cannot be loaded counts as 0 bytes.
		if (this.penData == null) {
			this.penData = loadPenData();
		}

		return (this.penData == null) ? 0 : this.penData.length;
	}

	@Override
	public RequestResult timeoutResponse() {
		// Timeouts report through onFormPostError, like errorResponse, and return no message.
		this.listener.onFormPostError(this.form, "Error Unknown");

		return new RequestResult(false, true, false, null);
	}

	@Override
	public void onRequestingSettings() {
		this.listener.onFormRequestingSettings(this.form);
	}
}
