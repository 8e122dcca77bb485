/*
 * Click handler that dismisses its dialog and then finishes the activity hosting the given
 * fragment, whatever button index it receives.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelFinishListener implements OnClickListener{
	
	final PenSelectionFragment fragment;
	
	CancelFinishListener(PenSelectionFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.getActivity().finish();
	}
	
}
