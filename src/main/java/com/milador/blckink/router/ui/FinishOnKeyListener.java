/*
 * Back-key handler that dismisses its dialog, finishes the stored FormPresenter and returns true;
 * other keys return false and get default handling.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class FinishOnKeyListener implements OnKeyListener{

	final FormPresenter activity;
	
	FinishOnKeyListener(FormPresenter activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog.dismiss();
			activity.finish();
			result = true;
		}
		
		return result;
	}
	
}
