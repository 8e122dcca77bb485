/*
 * Policy-settings request for a form's pen, run through the ServiceRequest contract. getUrl builds
 * the address, getHeaders and getBody describe the call, and parseStream turns the XML reply into
 * PolicySettings. getUrl has to run before parseStream, and only a valid reply reaches the
 * listener; every other path just returns a RequestResult.
 */
package com.milador.blckink.router.engine.upload.settings;

import com.milador.blckink.router.util.text.StringUtil;
import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.xml.XmlNode;
import com.milador.blckink.router.engine.xml.XmlTreeHandler;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Fetches policy settings for the form's pen with no body. Results go to the listener's
 * onRequestResult, not to the form callbacks.
 */
public class SettingsRequest extends ServiceRequest {
	private RequestListener listener;
	private Form form;
	private long penId;

	public SettingsRequest(RequestListener aListener, Form aForm) {
		super(null);

		this.listener = aListener;
		this.form = aForm;
	}

	@Override
	public RequestResult createResponse(int anErrorCode) {
		return new RequestResult(false, true, false, "Error Unknown");
	}

	@Override
	public RequestResult parseStream(InputStream anInStream, long aTotalDataMax) {
		RequestResult result;
		XmlTreeHandler xth = new XmlTreeHandler();
		try {
			XmlNode xn = xth.parse(anInStream);
			// If getUrl has not run yet, penId still holds its default of 0, and the settings are
			// tagged with 0.
			PolicySettings rsp = new PolicySettings(xn, this.penId);
			if (rsp.isValid()) {
				// The listener is called synchronously, before parseStream returns.
				this.listener.onRequestResult(rsp);

				return new RequestResult(true);
			}
			// XML that parses but lacks the root/settings layout fails with the second flag false.
			// A thrown exception sets it true.
			result = new RequestResult(false, false, false, "Update Policy Settings invalid XML");
		} catch (Exception e) {
			result = new RequestResult(false, true, false, "Error Unknown");
		}

		return result;
	}

	@Override
	public RequestResult errorResponse(String anErrorMessage) {
		// Unlike the uploads, error and timeout results set the third flag true and notify no
		// listener.
		return new RequestResult(false, true, true, anErrorMessage);
	}

	@Override
	public String getUrl() {
		// parseStream tags the settings with the pen id captured here, so it uses the id that
		// getUrl last read.
		this.penId = this.form.getPenId();
		// Appending "%@" puts a placeholder at the very end of the base URL, and
		// formatPlaceholders fills it with the pen id as decimal text, so id 42 adds "42".
		return StringUtil.formatPlaceholders(PenSettings.getInstance().getSettingsUrl() + "%@", "%@", new String[] { new StringBuilder().append("").append(this.penId).toString() });
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();
		// This header is sent on every settings call; no Authorization header is added here.
		headers.put("User-agent", "blackberry HONEST");

		return headers;
	}

	@Override
	public byte[] getBody() {
		// A null body means the request carries no payload.
		return null;
	}

	@Override
	public RequestResult timeoutResponse() {
		// A timeout gives the same flags as errorResponse, but with no message.
		return new RequestResult(false, true, true, null);
	}
}
