package com.milador.blckink.router.util.http;

import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.ConnectionRequest;
import com.milador.blckink.router.engine.RequestResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles generic Http requests.
 */
public class HttpRequestHandler extends ServiceHandler {

	/**
	 * Writes the content described within the request to the connection.
	 */
	private void writeBody(HttpURLConnection connection, ConnectionRequest request, byte[] body)
			throws IOException {
		
		// Request properties must already be set, since they cannot be changed once the output
		// stream is opened.
		connection.setRequestMethod("POST");
		OutputStream os = connection.getOutputStream();
		
		// getBodyHeader is written before body and getBodyFooter after it. Null or empty parts are
		// skipped.
		byte[] header = request.getBodyHeader();
		if (header != null && header.length > 0) {
			os.write(header);
			MiladorLog.writeLog("HTTPStandardHandler", "Written header");
		}
		
		os.write(body);
		
		byte[] footer = request.getBodyFooter();
		if (footer != null && footer.length > 0) {
			os.write(footer);
			MiladorLog.writeLog("HTTPStandardHandler", "Written footer");
		}
		
		// Closing finishes the upload before the response code is read.
		os.close();
	}

	/**
	 * Handles the reponse of the connection into a response object for further
	 * processing.
	 */
	private RequestResult handleResponse(HttpURLConnection connection, ConnectionRequest request) {
		return request.execute(connection, 200);
	}
	
	/**
	 * Initiates generic connection. Handles the whole connection sequence.
	 */
	public RequestResult handle(ConnectionRequest request) {
		String url = request.getUrl();
		RequestResult result = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();

			// Set up input and output
			connection.setAllowUserInteraction(false);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(request.doesOutput());
			
			// Optional headers
			Hashtable headers = request.getHeaders();
			// Keys and values are cast to String. Any other type throws ClassCastException, which
			// ends up as timeoutResponse.
			if (headers != null) {
				for (Enumeration e = headers.keys(); e.hasMoreElements();){
					String key = (String)e.nextElement();
					connection.setRequestProperty(key, (String) headers.get(key));
				}				
			}
			
			
			// Set only when getHeaderFooterLength is positive, and before writeBody opens output.
			// The value is a sum: body length 100 and header/footer length 20 give "120".
			if (request.getHeaderFooterLength() > 0) {
				MiladorLog.writeLog("HTTPStandardHandler", "Content-length will be " + (request.getBodyLength() + request.getHeaderFooterLength()));
				connection.setRequestProperty("Content-Length", "" + (request.getBodyLength() + request.getHeaderFooterLength()));
			}
			
			byte[] body = request.getBody();
			if (body != null) {
				writeBody(connection, request, body);
			}

			// Check for success code
			int responseCode = 0;
			// If no body was written, this call sends the request.
			responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				result = handleResponse(connection, request);
			} else if (responseCode == 302) {
				MiladorLog.writeLog("HTTPStandardHandler", "Redirect URI ("
						+ connection.getHeaderField("Location") + ")");
				result =  request.createResponse(responseCode);
			} else {
				result =  request.createResponse(responseCode);
			}
		} catch (IOException ioe) {
			// SocketTimeoutException is an IOException, so timeouts arrive here rather than at
			// timeoutResponse.
			result =  request.errorResponse("IO Exception");
		} catch (Exception e) {
			result =  request.timeoutResponse();
		} finally {
			
			// Always disconnects, and failures while disconnecting are ignored.
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
			}
		}

		return result;

	}

}
