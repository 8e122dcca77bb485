/*
 * Variant of BaseUpload that posts the form's pen data to the forms server under the fixed file
 * name strokes.stf2 with a pen model header. It takes the pen id straight from the form instead of
 * decoding it from the pen data. It reuses BaseUpload's penData field and computeToken, so
 * getBodyLength, which getHeaders also calls, must load the data before getUrl hashes it. Reply
 * parsing, error results and lifecycle callbacks report to the listener with the form.
 */
package com.milador.blckink.router.engine.upload.stroke;

import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.request.FormResponse;
import com.milador.blckink.router.engine.upload.base.BaseUpload;
import com.milador.blckink.router.engine.upload.settings.SettingsRequest;
import com.milador.blckink.router.engine.xml.XmlNode;
import com.milador.blckink.router.engine.xml.XmlTreeHandler;

import java.io.InputStream;
import java.util.Hashtable;

public class Stf2Upload extends BaseUpload {
	public Stf2Upload(RequestListener aListener, Form aForm) {
		super(aListener, aForm);
	}

	@Override
	public RequestResult createResponse(int anErrorCode) {
		// The listener and the result get the same text, such as "Error Unknown, 500" for code
		// 500.
		this.listener.onFormPostError(this.form, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());

		return new RequestResult(false, true, false, new StringBuilder().append("Error Unknown, ").append(anErrorCode).toString());
	}

	@Override
	public RequestResult parseStream(InputStream anInStream, long aTotalDataMax) {
		// Success only when the FormResponse reports itself parsed. An unrecognised reply returns
		// with the second flag false, while an exception returns with it true.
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
		// Hashes the inherited penData, so the token covers the body only after getBodyLength has
		// loaded it.
		return new StringBuilder().append(PenSettings.getInstance().getFormsUrl()).append("/pen.aspx?token=").append(computeToken(this.penData)).toString();
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Content-Length", "" + getBodyLength());
		headers.put("PaperIQ-PGC", "3.2.2");
		// The file name is fixed here rather than taken from the form, and no Encrypted header is
		// ever added.
		headers.put("PaperIQ-FILENAME", "strokes.stf2");
		headers.put("PaperIQ-TIME", this.form.getPushedDateUTC());

		headers.put("PaperIQ-Language", "GB");
		headers.put("PaperIQ-PenModel", "BOXER");
		double latitude = this.form.getLatitude();
		double longitude = this.form.getLongitude();
		// GPS is added only when both coordinates are non-zero.
		if ((latitude != 0.0D) && (longitude != 0.0D)) {
			headers.put("PaperIQ-GPS", "" + latitude + ";" + longitude);
		}

		return headers;
	}

	@Override
	public ServiceRequest getSettingsRequest() {
		long penId = this.form.getPenId();
		// -1 marks an unknown id. Here it comes from form.getPenIdFromPen and is saved back so
		// later calls reuse it.
		if (penId == -1L) {
			penId = this.form.getPenIdFromPen();
			this.form.setPenId(penId);
		}

		// Null means PenSettings already holds updated settings for this pen; otherwise a
		// SettingsRequest for the same listener and form is returned.
		if ((PenSettings.getInstance().isSettingsUpdated()) && (PenSettings.getInstance().getPenId() == penId)) {
			return null;
		}
		return new SettingsRequest(this.listener, this.form);
	}

	@Override
	public byte[] getBody() {
		return this.penData;
	}

	@Override
	public int getBodyLength() {
		// Loads once and caches for getBody and the token. Exceptions from form.getPenData
		// propagate to the caller here.
		if (this.penData == null) {
			this.penData = this.form.getPenData();
		}

		return this.penData.length;
	}

	@Override
	public RequestResult timeoutResponse() {
		// Timeouts report through onFormPostError and return a result with no message.
		this.listener.onFormPostError(this.form, "Error Unknown");

		return new RequestResult(false, true, false, null);
	}

	@Override
	public void onRequestingSettings() {
		// Forwards to the listener with this upload's form, as the other lifecycle hooks do.
		this.listener.onFormRequestingSettings(this.form);
	}
}
