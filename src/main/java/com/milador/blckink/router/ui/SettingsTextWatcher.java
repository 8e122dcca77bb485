/*
 * Saves each edit of the shared URL field into PenSettings.
 */
package com.milador.blckink.router.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.router.engine.save.PenSettings;

class SettingsTextWatcher implements TextWatcher {

	final SettingsActivity activity;

	SettingsTextWatcher(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The Live PDF flag picks the target: the Live PDF server when on, the forms URL
		// otherwise, matching what CheckedChangeListener shows in the field.
		if (PenSettings.getInstance().isLivePdfEnabled()) {
			PenSettings.getInstance().setLivePdfServer(editable.toString());
		}
		else {
			PenSettings.getInstance().setFormsUrl(editable.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
