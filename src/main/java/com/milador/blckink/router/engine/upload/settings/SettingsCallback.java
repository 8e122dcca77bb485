/*
 * Callback through which a settings fetch reports success and the parsed PolicySettings.
 */
package com.milador.blckink.router.engine.upload.settings;

public interface SettingsCallback {
	public abstract void onSettingsResult(boolean success, PolicySettings settings);
}
