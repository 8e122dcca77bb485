/*
 * Timer task that reads the paired pen list off the UI thread and posts it to the fragment's
 * handler for display.
 */
package com.milador.blckink.router.ui;

import com.milador.live.penaccess.common.PenBTUtil;

import java.util.TimerTask;
import java.util.Vector;

class PairedDevicePollTask extends TimerTask {
	
	final MyPensFragment fragment;

	PairedDevicePollTask(MyPensFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Polling is skipped while the fragment is not attached.
		if (fragment.isAdded()) {
			Vector devices = PenBTUtil.getPairedList(false);
			fragment.handler.post(new PairedListUpdateTask(this, devices));
		}
	}
}
