/*
 * Handles keys on the first-time pen dialog, where backing out means leaving the screen.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class BackFinishKeyListener implements OnKeyListener{

	final PenSelectionFragment fragment;
	
	BackFinishKeyListener(PenSelectionFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Back dismisses the dialog, finishes the fragment's host activity and returns true so the
		// key is consumed; any other key returns false and passes on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog.dismiss();
			fragment.getActivity().finish();
			result = true;
		}
		
    	return result;
	}

}
