/*
 * Device status listener for a FormPresenter whose cancel does nothing.
 */
package com.milador.blckink.router.ui;

class StatusListener implements DeviceStatusListener {
	final FormPresenter host;

	StatusListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void cancel() {
	}

}
