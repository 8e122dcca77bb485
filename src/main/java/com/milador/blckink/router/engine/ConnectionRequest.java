/*
 * Describes one HTTP request: subclasses turn a response stream, an error or a timeout into a
 * RequestResult, and can supply headers and body pieces by overriding getters that return empty
 * defaults. execute reads the connection's response and then closes the stream and disconnects,
 * whatever the outcome.
 */
package com.milador.blckink.router.engine;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

public abstract class ConnectionRequest {
    private String url;

    public ConnectionRequest(String url) {
        this.url = url;
    }

    public abstract RequestResult createResponse(int responseCode);

    public abstract RequestResult parseStream(InputStream inputStream, long len);

    /**
     * An IOException maps to errorResponse and any other exception to timeoutResponse.
     * getContentLength gives -1 when the length is unknown, and that value is passed on to
     * parseStream unchanged.
     */
    public RequestResult execute(HttpURLConnection conn, int ct) {
        InputStream i = null;
        try {
            i = conn.getInputStream();
            int len = conn.getContentLength();
            return parseStream(i, len);
        } catch (IOException io) {
            return errorResponse("IO Exception");
        } catch (Exception ex) {
        	return timeoutResponse();
        } finally {
            // Each cleanup step has its own catch. A failed close, including when getInputStream
            // threw before i was set, still lets disconnect run.
            try {
                i.close();
            } catch (Exception e) {
            }
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    public abstract RequestResult errorResponse(String message);

    public String getUrl() {
        return url;
    }


    /**
     * Defaults: output on, no extra headers (null), no body, header or footer, lengths 0.
     */
    public boolean doesOutput() {
        return true;
    }

    public Hashtable getHeaders() {
        return null;
    }

    public abstract RequestResult timeoutResponse();
    
	public byte[] getBody() {
		return null;
	}
	public int getBodyLength() {
		return 0;
	}
	public byte[] getBodyHeader() {
		return null;
		
	}
	public byte[] getBodyFooter() {
		return null;
		
	}
	public int getHeaderFooterLength() {
		return 0;
	}

}
