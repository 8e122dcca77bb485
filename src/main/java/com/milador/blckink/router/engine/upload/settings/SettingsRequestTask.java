/*
 * One-shot settings fetch for an explicit pen id. start spawns a thread, run passes this request
 * to HttpRequestHandler.handle, and the callback then gets the success flag and whatever settings
 * were parsed. It never calls a RequestListener. Parse, create and timeout failures all become a
 * plain RequestResult(false).
 */
package com.milador.blckink.router.engine.upload.settings;

import com.milador.blckink.router.util.http.HttpRequestHandler;
import com.milador.blckink.router.util.text.StringUtil;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.xml.XmlNode;
import com.milador.blckink.router.engine.xml.XmlTreeHandler;

import java.io.InputStream;

/**
 * Fetches settings for a given pen id on its own thread and reports through SettingsCallback
 * instead of a form listener.
 */
public class SettingsRequestTask extends SettingsRequest implements Runnable {
	private SettingsCallback callback;
	/**
	 * parseStream sets this even when the settings are invalid, so the callback can receive a
	 * settings object together with success false.
	 */
	private PolicySettings settings;
	/**
	 * Shadows the parent's penId. Only this field feeds the URL and the parsed settings.
	 */
	private long penId;

	public SettingsRequestTask(SettingsCallback aCallback, long aPenId) {
		// The inherited listener and form stay null, and the overrides here do not use them.
		super(null, null);
		this.callback = aCallback;
		this.penId = aPenId;
	}

	@Override
	public RequestResult createResponse(int anErrorCode) {
		return new RequestResult(false);
	}

	@Override
	public RequestResult parseStream(InputStream anInStream, long aTotalDataMax) {
		RequestResult result;
		XmlTreeHandler xth = new XmlTreeHandler();
		try {
			XmlNode xn = xth.parse(anInStream);
			this.settings = new PolicySettings(xn, this.penId);
			if (this.settings.isValid())
				result = new RequestResult(true);
			else
				result = new RequestResult(false);
		} catch (Exception e) {
			result = new RequestResult(false);
		}

		return result;
	}

	@Override
	public String getUrl() {
		// Follows the same URL rule as the parent, but uses this class's penId, which is fixed at
		// construction.
		return StringUtil.formatPlaceholders(PenSettings.getInstance().getSettingsUrl() + "%@", "%@", new String[] { new StringBuilder().append("").append(this.penId).toString() });
	}

	@Override
	public RequestResult timeoutResponse() {
		return new RequestResult(false);
	}

	public void start() {
		// Each call starts a new thread. Calling start twice runs two fetches that write the same
		// settings field.
		new Thread(this).start();
	}

	@Override
	public void run() {
		HttpRequestHandler handler = new HttpRequestHandler();
		RequestResult result = handler.handle(this);
		// Runs on the worker thread. settings is null if the request ended before parsing.
		this.callback.onSettingsResult(result.success, this.settings);
	}
}
