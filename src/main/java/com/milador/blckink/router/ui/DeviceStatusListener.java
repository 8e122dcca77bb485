/*
 * Single-method callback; cancel takes no arguments and returns nothing.
 */
package com.milador.blckink.router.ui;

/**
 * Told when the user cancels the device chooser that follows discovery.
 */
public interface DeviceStatusListener {
	public void cancel();
}
