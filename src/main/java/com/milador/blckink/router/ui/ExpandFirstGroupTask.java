/*
 * Runnable that expands the first group, index 0, of the pen log fragment's expandable list.
 */
package com.milador.blckink.router.ui;

class ExpandFirstGroupTask implements Runnable {

	final PenLogFragment fragment;
	
	ExpandFirstGroupTask(PenLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.expandableList.expandGroup(0);
	}

}
