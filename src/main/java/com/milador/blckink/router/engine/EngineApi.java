package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.upload.settings.PolicySettings;

/**
 * Engine surface for the service's clients; FormEngine implements it.
 */
public interface EngineApi {
	public void addEventListener(PolicySettings policy);
	public void setFormListener(FormListener listener);
	public void setDeviceListener(DeviceListener listener);
	public void startPenScan(boolean includePaired);
	public void updateLocationMode();
	public void receiveStrokes(Form f);
	public FormQueue getFormQueue();
	public void restart();
	public void shutdown();
	
	public Form getCurrentForm2();
	public void setCurrentForm2(Form form);
}
