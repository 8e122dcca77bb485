/*
 * Carries a user name and hash and builds a UserInfoByHashConnection from them.
 */
package com.milador.blckink.pdf.engine.livepdf;

import com.milador.blckink.pdf.engine.EngineRequest;
import com.milador.blckink.pdf.engine.LivePdfCallback;

public class UserInfoByHashRequest extends DocListRequest {

	/**
	 * This class's own active flag hides the one in DocListRequest; the overriding accessors read
	 * and write only this one.
	 */
	private boolean active;
	private String userName, userHash;
	
	public UserInfoByHashRequest(String userName, String userHash){
		 this.userName = userName;
		 this.userHash = userHash;
	}
		
	@Override
	public EngineRequest createConnection(LivePdfCallback listener) {
		return new UserInfoByHashConnection(listener, this, userName, userHash);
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
