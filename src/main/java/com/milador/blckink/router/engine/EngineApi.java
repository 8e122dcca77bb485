/*
 * Client-facing operations of the form engine: listener registration, settings updates, pen
 * scanning, location mode, access to the form queue, and lifecycle. getCurrentForm and
 * setCurrentForm only hold one selected form.
 */
package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.upload.settings.PolicySettings;

public interface EngineApi {
	public void applySettings(PolicySettings policy);
	public void setFormListener(FormListener listener);
	public void setDeviceListener(DeviceListener listener);
	public void startPenScan(boolean includePaired);
	public void updateLocationMode();
	public void cancelReceiving(Form f);
	public FormQueue getFormQueue();
	public void restart();
	public void shutdown();
	
	public Form getCurrentForm();
	public void setCurrentForm(Form form);
}
