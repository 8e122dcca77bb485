/*
 * Click handler that dismisses its dialog and then finishes the stored FormPresenter, whatever
 * button index it receives.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FinishOnClickListener implements OnClickListener{

	final FormPresenter activity;
	
	FinishOnClickListener(FormPresenter activity){
		this.activity = activity;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
	
}
