/*
 * Runnable that asks the pen log fragment's adapter to refresh its data.
 */
package com.milador.blckink.router.ui;

class RefreshAdapterTask implements Runnable {

	final PenLogFragment fragment;
	
	RefreshAdapterTask(PenLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.refresh();
	}

}
