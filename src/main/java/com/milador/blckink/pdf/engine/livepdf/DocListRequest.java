package com.milador.blckink.pdf.engine.livepdf;

import com.milador.blckink.pdf.engine.EngineRequest;
import com.milador.blckink.pdf.engine.LivePdfCallback;

/**
 * Base request for the LivePDF document list. createConnection builds the EngineRequest that
 * reports back to the given listener.
 */
public class DocListRequest {

	private boolean active;
	
	/**
	 * Creates the connection
	 */
	public EngineRequest createConnection(LivePdfCallback listener) {
		return new DocListConnection(listener, this);
	}
	
	/**
	 * Sets if the connection is active or not.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Returns if the connection is active or not.
	 */
	public boolean getActive() {
		return active;
	}
	
}
