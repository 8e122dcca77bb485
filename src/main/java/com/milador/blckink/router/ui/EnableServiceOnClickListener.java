package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class EnableServiceOnClickListener implements OnClickListener{

	final FormPresenter activity;
	
	EnableServiceOnClickListener(FormPresenter activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Relies on engine, which PenServiceConnection fills in when the service connects.
		activity.engine.startPenScan(true);		
	}

}
