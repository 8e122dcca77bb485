/*
 * Back-key handler that dismisses its dialog and returns true so the key is consumed, leaving the
 * activity running; other keys return false.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class DismissOnKeyListener implements OnKeyListener{
	
	final PenSelectionFragment fragment;
	
	DismissOnKeyListener(PenSelectionFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog.dismiss();
			result = true;
		}
		
    	return result;
	}
	
}
