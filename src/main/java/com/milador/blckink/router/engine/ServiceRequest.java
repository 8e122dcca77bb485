/*
 * ConnectionRequest with start, failure and settings hooks that do nothing by default;
 * getSettingsRequest returns null by default.
 */
package com.milador.blckink.router.engine;

public abstract class ServiceRequest extends ConnectionRequest {

	public ServiceRequest(String url) {
		super(url);
	}
	
	public void onStart(){
	}
	
	public void onFailed(String message){
	}

	public void onRequestingSettings() {
	}

	public ServiceRequest getSettingsRequest() {
		return null;
	}

}
