/*
 * Decides at creation whether a pen type must be chosen: with none saved, a first-time list
 * appears whose OK saves the choice and binds the pen service, while Cancel or Back finishes the
 * activity; otherwise the service is bound at once. showPenSelectDialog changes the type later,
 * restarting the engine only on a real change.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Base logic for pen selection.
 */
public abstract class PenSelectionFragment extends PenPairingFragment{

	private void checkSavedPen(){
		chooseDialog();
	}

	private void chooseDialog(){
		// -1: no pen type saved yet
		if(PenSettings.getInstance().getActivePenType() == -1){
			showNewPenDialog();
		}
		else{
			bindPenService();
		}
	}
	
	protected void showPenSelectDialog(int activePenType){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The saved type is preselected as the checked row, so it must be a valid row index.
		builder.setSingleChoiceItems(PenSettings.penNames, activePenType, new EnableOkButtonListener(this));
    	builder.setPositiveButton("OK", new ConfirmPenSelectionListener(this));
    	builder.setNegativeButton("Cancel", new DismissOnClickListener(this));
    	builder.setOnKeyListener(new DismissOnKeyListener(this));
    	builder.setTitle("Select Pen");
    	
    	AlertDialog dialog = builder.create();
    	// Touches outside are ignored, so the dialog closes only through its buttons or Back.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
	}
	
	protected void showNewPenDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	// Row 0 is preselected, so OK always finds a checked row even if the user taps none.
    	builder.setSingleChoiceItems(PenSettings.penNames, 0, new EnablePositiveButtonListener(this));
    	builder.setPositiveButton("OK", new SavePenSelectionListener(this));
    	builder.setNegativeButton("Cancel", new CancelFinishListener(this));
    	builder.setOnKeyListener(new BackFinishKeyListener(this));
    	builder.setTitle("Select Pen");
    	
    	AlertDialog dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkSavedPen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
