/*
 * Posts a form's pen data as an octet-stream body to the forms server and turns the XML reply into
 * listener callbacks. getBodyLength loads and caches the pen data that getBody sends and that
 * getUrl hashes into the query token. getHeaders calls getBodyLength for Content-Length, so that
 * load has to happen before getUrl for the token to cover the body. Before posting,
 * getSettingsRequest may resolve the form's pen id and supply a SettingsRequest. The lifecycle
 * hooks and error paths report to the listener with the same form.
 */
package com.milador.blckink.router.engine.upload.base;

import android.util.Base64;

import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.PenIdDecoder;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.request.FormResponse;
import com.milador.blckink.router.engine.upload.settings.SettingsRequest;
import com.milador.blckink.router.engine.xml.XmlNode;
import com.milador.blckink.router.engine.xml.XmlTreeHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class BaseUpload extends ServiceRequest {
	/**
	 * Null until the first getBodyLength call, then shared by getBody and by the token built in
	 * getUrl.
	 */
	protected byte[] penData;
	protected RequestListener listener;
	protected Form form;

	public BaseUpload(RequestListener aListener, Form aForm) {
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
		// The listener and the result get the same text; code 500, for example, gives "Error
		// Unknown, 500".
		this.listener.onFormPostError(this.form, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());
		return new RequestResult(false, true, false, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());
	}

	@Override
	public RequestResult parseStream(InputStream anInStream, long aTotalDataMax) {
		// Success happens only when the reply parses into a FormResponse that reports itself
		// parsed. A parsed but unrecognised reply returns with the second flag false. Any
		// exception, such as malformed XML, falls through to the result with that flag true, and
		// both failures call onFormFailed.
		XmlTreeHandler xth = new XmlTreeHandler();
		try {
			XmlNode xn = xth.parse(anInStream);
			FormResponse rsp = new FormResponse(xn);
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

	// Token: Base64 of the SHA-1 over the data followed by a time value derived from the form's GMT timestamp
	protected String computeToken(byte[] data) {
		// Stays null and is returned as null if any step below throws, including when data is
		// null.
		String token = null;
		try {
			// Date(long) takes milliseconds since the epoch. The fields below are read in GMT, so
			// the token does not depend on the device's time zone.
			long dateTime = this.form.getDateTime();

			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.setTime(new Date(dateTime));

			long HOUR_SECONDS = 3600L;
			long MINUTE_SECONDS = 60L;

			// Year times minute and day times hour are summed. For example, 2020, minute 1, day 2,
			// hour 3 gives 3,824,699,431,200 + 1,866,240,000 = 3,826,565,671,200. Minute 0 or
			// hour 0 zeroes its product.
			long time = c.get(Calendar.YEAR) * 31556926L * 
					c.get(Calendar.MINUTE) * MINUTE_SECONDS + 
					c.get(Calendar.DAY_OF_MONTH) * 86400L * 
					c.get(Calendar.HOUR_OF_DAY) * HOUR_SECONDS;

			// writeLong emits the time as 8 big-endian bytes, so the hash input is the data
			// followed by exactly 8 bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(baos);
			os.writeLong(time);
			byte[] b = baos.toByteArray();
			os.close();
			baos.close();

			byte[] hashInput = new byte[data.length + b.length];
			System.arraycopy(data, 0, hashInput, 0, data.length);
			System.arraycopy(b, 0, hashInput, data.length, b.length);

			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(hashInput, 0, hashInput.length);
			byte[] shaHash = messageDigest.digest();
			// The 20-byte SHA-1 becomes 28 characters on one line, URL-encoded for the query string.
			token = URLEncoder.encode(Base64.encodeToString(shaHash, 0, shaHash.length, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
		}

		return token;
	}

	@Override
	public void onStart() {
		// The lifecycle hooks forward straight to the listener and always pass this upload's form.
		this.listener.onFormPosting(this.form);
	}

	@Override
	public void onFailed(String aMessage) {
		this.listener.onFormFailed(this.form, aMessage);
	}

	@Override
	public RequestResult errorResponse(String anErrorMessage) {
		// Errors and timeouts both report through onFormPostError and return a result that carries
		// no message.
		this.listener.onFormPostError(this.form, anErrorMessage);

		return new RequestResult(false, true, false, null);
	}

	@Override
	public String getUrl() {
		// computeToken reads the cached penData, which only getBodyLength fills. Called before
		// that, it gets null and yields a null token.
		return new StringBuilder().append(PenSettings.getInstance().getFormsUrl()).append("/pen.aspx?token=").append(computeToken(this.penData)).toString();
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "application/octet-stream");
		// Calling getBodyLength here also loads the pen data that getBody and getUrl depend on.
		headers.put("Content-Length", "" + getBodyLength());
		headers.put("PaperIQ-PGC", "3.2.2");
		headers.put("PaperIQ-FILENAME", this.form.getName());
		headers.put("PaperIQ-TIME", this.form.getPushedDateUTC());

		headers.put("PaperIQ-Language", "GB");
		// The same encrypted flag also selects how getSettingsRequest decodes the pen id.
		if (this.form.isEncryptedPGC()) {
			headers.put("Encrypted", "true");
		}

		double latitude = this.form.getLatitude();
		double longitude = this.form.getLongitude();
		// GPS is sent only when both coordinates are non-zero, so a position with either value
		// exactly 0.0 is dropped; 51.5 and -0.1 give "51.5;-0.1".
		if ((latitude != 0.0D) && (longitude != 0.0D)) {
			headers.put("PaperIQ-GPS", "" + latitude + ";" + longitude);
		}

		return headers;
	}

	@Override
	public ServiceRequest getSettingsRequest() {
		// -1 marks an unknown pen id. It is decoded from the pen data and saved on the form, so
		// later calls skip the decoding.
		long penId = this.form.getPenId();

		if (penId == -1L) {
			penId = PenIdDecoder.decodePenId(this.form.getPenData(), this.form.isEncryptedPGC());
			this.form.setPenId(penId);
		}

		// Returns null when PenSettings already holds updated settings for this same pen. A
		// different pen id, or settings not yet updated, yields a new SettingsRequest for the same
		// listener and form.
		if ((PenSettings.getInstance().isSettingsUpdated()) && (PenSettings.getInstance().getPenId() == penId)) {
			return null;
		}
		return new SettingsRequest(this.listener, this.form);
	}

	@Override
	public byte[] getBody() {
		// Null until getBodyLength has loaded the data.
		return this.penData;
	}

	@Override
	public int getBodyLength() {
		// Loads pen data once and caches it for getBody. getHeaders sends the returned byte count
		// as Content-Length; data that cannot be loaded counts as 0 bytes.
		if (this.penData == null) {
			this.penData = loadPenData();
		}

		return (this.penData == null) ? 0 : this.penData.length;
	}

	@Override
	public RequestResult timeoutResponse() {
		this.listener.onFormPostError(this.form, "Error Unknown");

		return new RequestResult(false, true, false, null);
	}

	@Override
	public void onRequestingSettings() {
		this.listener.onFormRequestingSettings(this.form);
	}
}
