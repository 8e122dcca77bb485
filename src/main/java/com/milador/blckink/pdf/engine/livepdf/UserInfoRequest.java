/*
 * Request that syncs the stored user's profile; it builds a UserInfoConnection and keeps its own
 * active flag, hiding the one in DocListRequest.
 */
package com.milador.blckink.pdf.engine.livepdf;

import com.milador.blckink.pdf.engine.EngineRequest;
import com.milador.blckink.pdf.engine.LivePdfCallback;

public class UserInfoRequest extends DocListRequest {

	private boolean active;
		
	@Override
	public EngineRequest createConnection(LivePdfCallback listener) {
		return new UserInfoConnection(listener, this);
	}
	
	@Override
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public boolean getActive() {
		return active;
	}
	
}
