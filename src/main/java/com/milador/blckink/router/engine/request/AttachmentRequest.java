/*
 * Builds a multipart HTTP upload of one file attached to a form and reports its progress to a
 * RequestListener. The file's bytes are loaded lazily by getBodyLength, which the request manager
 * calls before sending; getUrl's token and getBody both depend on that load. getBodyHeader opens
 * the form parts and the file part, and getBodyFooter closes the boundary after the file bytes.
 * The listener hears onAttachmentPosting at start, onAttachmentSaved on a response,
 * onAttachmentError on each error or timeout, and onAttachmentFailed once retries end.
 */
package com.milador.blckink.router.engine.request;

import android.util.Base64;

import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.RequestResult;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.log.StorageHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class AttachmentRequest extends ServiceRequest {
	protected RequestListener listener;
	protected Form form;
	private FileAttachment attachment;
	/**
	 * Must be identical in the Content-Type header and in both body framing methods, since
	 * multipart parts are split on it.
	 */
	private static String BOUNDARY = "AaB03xAaB03xAaB03xAaB03xAaB03x";
	protected byte[] body;

	public AttachmentRequest(RequestListener listener, Form form) {
		super(null);
		this.listener = listener;
		// The stored form is the one returned by getFileAttachmentForm, not necessarily the form
		// passed in; the attachment is taken from the passed form.
		this.form = form.getFileAttachmentForm();
		this.attachment =form.getFileAttachmentToPost();
	}

	private byte[] readAttachmentBytes() {
		return StorageHelper.readFile(attachment.getFilepath());
	}

	@Override
	public RequestResult createResponse(int status) {
		listener.onAttachmentError(form, attachment, "Error Unknown, " + status);
		return new RequestResult(false, true, false, "Error Unknown, " + status);
	}

	@Override
	public RequestResult parseStream(InputStream instr, long length) {
	
		// The response stream is not read; reaching this method counts as a saved attachment.
		try {
			MiladorLog.writeLog("RequestAttachment", "RequestAttachment handleResponse: "+ length);
			listener.onAttachmentSaved( form, attachment );
			return new RequestResult(true);
		} catch (Exception ex) {
			MiladorLog.writeLog("RequestAttachment", "RequestAttachment handleResponse: "+ ex.toString());
			listener.onAttachmentFailed( form,attachment,"Error Unknown");
			return new RequestResult(false, true, false, "Error Unknown");
		}
		
	}

	// Base64 SHA-1 of the body followed by a time key derived from the form's GMT date, one line,
	// URL-encoded for the query string.
	protected String computeAuthToken(byte[] body) {
		String result = null;
		try {

			long dateTime = form.getDateTime();
			
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			Date date = new Date(dateTime);
			cal.setTime(date);

			// Example: when the GMT minute is 0, yearPart is 0; when the hour is also 0, the whole
			// key is 0, and the token then depends on the body alone.
			long yearPart = cal.get(Calendar.YEAR) * 31556926L * (cal.get(Calendar.MINUTE) * 60);
			long dayPart = cal.get(Calendar.DAY_OF_MONTH) * 86400L;
			long timeKey = yearPart + cal.get(Calendar.HOUR_OF_DAY) * 3600 * dayPart;
					
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// DataOutputStream writes the key as 8 big-endian bytes, which are appended after the
			// body before hashing.
			dos.writeLong(timeKey);
			byte[] timeKeyBytes = bos.toByteArray();
			
			dos.close();
			bos.close();

			byte[] concat = new byte[body.length + timeKeyBytes.length];
			System.arraycopy(body, 0, concat, 0, body.length);
			System.arraycopy(timeKeyBytes, 0, concat, body.length, timeKeyBytes.length);

			MessageDigest messageDigest = null;
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(concat, 0, concat.length);
			byte[] digestBytes = messageDigest.digest();
			result = URLEncoder.encode(Base64.encodeToString(digestBytes, 0, digestBytes.length, Base64.NO_WRAP), "UTF-8");
		} catch (Exception ex) {
		}
		
		// Returns null on any exception, including when body is not yet loaded; getUrl then
		// concatenates it as the text null.
		return result;
	}

	@Override
	public void onStart(){
		listener.onAttachmentPosting( form,attachment );
	}
	
	@Override
	public void onFailed(String string){
		listener.onAttachmentFailed( form,attachment,string );
	}
	
	@Override
	public RequestResult errorResponse(String string) {
		listener.onAttachmentError( form, attachment, string );
		return new RequestResult(false,true,false,null);
	}
	
	@Override
	public String getUrl() {
		// Needs body loaded first, since the token is a hash over it.
		return PenSettings.getInstance().getFormsUrl()+"/upload.aspx?token=" + computeAuthToken(body);
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "multipart/form-data, boundary=" + BOUNDARY);
		
		headers.put("PaperIQ-PGC", "3.2.2");
		headers.put("PaperIQ-FILENAME", attachment.getFilename());
		headers.put("PaperIQ-TIME", attachment.getPushedDateUTC());
		headers.put("PaperIQ-Language", "GB"); 
		headers.put("PaperIQ-PenModel", "BOXER");

		return headers;
	}

	@Override
	public RequestResult timeoutResponse() {
		listener.onAttachmentError( form, attachment, "Error Unknown" );
		return new RequestResult(false,true,false,null);
	}

	@Override
	public byte[] getBody() {
		return body;
	}
	
	// Loads the attachment on first use and returns its length.
	@Override
	public int getBodyLength() {
		if(body==null){
			body=readAttachmentBytes();
		}
		// Returns 0 when the file can't be read; because body stays null, the next call tries
		// reading again.
		return (body == null) ? 0 : body.length;
	}

	@Override
	public byte[] getBodyHeader(){
		StringBuffer sb = new StringBuffer();
		sb.append('-').append('-');
		sb.append(BOUNDARY);
		// The parts are formUnique with the form reference, then uploadType with the attachment
		// type, then the file part, whose content follows this header.
		sb.append("\r\ncontent-disposition: form-data; name=\"formUnique\"");
		sb.append("\r\n\r\n"); 
		sb.append(form.getReference());

		sb.append("\r\n--");
		sb.append(BOUNDARY);
		sb.append("\r\ncontent-disposition: form-data; name=\"uploadType\"");
		sb.append("\r\n\r\n"); 
		sb.append(attachment.getType());
		
		sb.append("\r\n--");
		sb.append(BOUNDARY);
		sb.append("\r\ncontent-disposition: form-data; name=\"");
		sb.append( "file" ); 
		sb.append("\"; filename=\"");
		sb.append( attachment.getFilename() );
		sb.append("\"\r\nContent-Type: text/plain");
		sb.append("\r\n\r\n");

		MiladorLog.writeLog("RequestAttachment","getHeader()...");
		MiladorLog.writeLog("RequestAttachment", sb.toString());
		
		// Uses the platform default charset, the same as getBodyFooter, so getHeaderFooterLength
		// measures exactly these bytes.
		return sb.toString().getBytes();
	}

	@Override
	public byte[] getBodyFooter() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n--"); 
		sb.append(BOUNDARY);
		sb.append('-');
		sb.append('-');

		MiladorLog.writeLog("RequestAttachment","getHeader()...");
		MiladorLog.writeLog("RequestAttachment", sb.toString());
		return sb.toString().getBytes();
	}
	
	@Override
	public int getHeaderFooterLength() {

		// Rebuilds and logs both strings on every call rather than caching them.
		return getBodyHeader().length + getBodyFooter().length;
	}
	
}
