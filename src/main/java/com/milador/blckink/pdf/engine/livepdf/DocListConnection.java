/*
 * Fetches the server's document list and reports each stage to a LivePdfCallback, passing along
 * the DocListRequest that made it. prepare reports the start, and parseStream builds a
 * DocListResponse from the body. Each hook that returns a RequestResult also tells the listener
 * about the outcome. Requests carry a basic Authorization header made from the stored LivePDF user
 * and password.
 */
package com.milador.blckink.pdf.engine.livepdf;

import android.util.Base64;

import com.milador.blckink.pdf.engine.EngineRequest;
import com.milador.blckink.pdf.engine.LivePdfCallback;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.DocListResponse;
import com.milador.blckink.router.util.text.StringUtil;
import com.milador.blckink.router.engine.RequestResult;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * LivePDF document list connection
 * 
 * 
 */
public class DocListConnection extends EngineRequest {

	protected LivePdfCallback listener;
	protected DocListRequest request;
	
	public DocListConnection(LivePdfCallback listener, DocListRequest request) {
		super(null);
		this.listener = listener;
		this.request = request;
	}
	
	@Override
	public RequestResult createResponse(int statusCode) {
		// The status code is added to the message for both the listener and the result, so 500
		// gives "Error Unknown, 500".
		listener.onRequestRejected(request, "Error Unknown, "+statusCode);
		return new RequestResult(false, true, false, "Error Unknown, "+statusCode);
	}

	@Override
	public RequestResult parseStream(InputStream istream, long contentLength) {
		RequestResult result;
		
		try {
			DocListResponse model = new DocListResponse(istream);
			// An unparsed response and an exception both report onRequestFailed; their results
			// differ only in the second constructor argument, which is false here and true on
			// exception.
			if(model.isParsed()) {
				listener.onRequestResult(request, model);
				// On success, the result carries the number of documents in the response.
				result = new RequestResult(true, model.getDocCount());
			} else {
				listener.onRequestFailed(request,"Error Unknown");
				result = new RequestResult(false, false , false, "Error Unknown");
			}
		} catch (Exception e) {
			listener.onRequestFailed(request,"Error Unknown");
			result = new RequestResult(false, true, false, "Error Unknown");
		}
		
		return result;
	}

	@Override
	public void prepare() {
		listener.onRequestStarted(request);
	}

	@Override
	public void onError(String errorMsg) {
		listener.onRequestFailed(request, errorMsg);
	}

	@Override
	public RequestResult errorResponse(String errorMessage) {
		listener.onRequestRejected(request, errorMessage);
		return new RequestResult(false, true, false, null);
	}

	@Override
	public String getUrl() {
 		// Joins the stored server base to the list path, passing the template, its %@ marker and
 		// the stored lastModifiedUtc value to formatPlaceholders.
 		return AppSettings.getInstance().getLivePDFServer() +  
				StringUtil.formatPlaceholders("/app/doc/list?lastModifiedUtc=%@&detailLevel=1","%@", new String[]{ AppSettings.getInstance().getLastModifiedUtc() });
	}

	@Override
	public boolean doesOutput() {
		return false;
	}

	@Override
	public Hashtable<String, String> getHeaders() {
		Hashtable<String, String> headerProperties = new Hashtable<String, String>();
		
		try {
			// Same header as the user info connections: "@"-prefixed user and password, standard
			// Base64, and no header if anything throws.
			String user = AppSettings.getInstance().getLivePDFUser();
			
			// A name that already starts with @ is kept as it is; "jdoe" becomes "@jdoe".
			if (!user.startsWith("@")) {
				user = "@" + user;
			}
						    
			String source = user + ":" + AppSettings.getInstance().getLivePDFPwd();
		    byte[] data = source.getBytes("UTF-8");
		    String basicAuth = "basic "+ Base64.encodeToString(data, Base64.NO_WRAP);
		    headerProperties.put("Authorization", basicAuth);
		    
		} catch (Exception ex) {
		    // do nothing
		}
		
		return headerProperties;
	}

	@Override
	public RequestResult timeoutResponse() {
		listener.onRequestRejected(request, "Error Unknown");
		return new RequestResult(false, true, false, null);
	}
	
}
