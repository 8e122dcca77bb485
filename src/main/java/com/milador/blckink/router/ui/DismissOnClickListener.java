/*
 * Click handler that only dismisses its dialog; the stored fragment and the button index are not
 * used.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissOnClickListener implements OnClickListener{

	final PenSelectionFragment fragment;
	
	DismissOnClickListener(PenSelectionFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
