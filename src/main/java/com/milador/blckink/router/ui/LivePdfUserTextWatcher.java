/*
 * Copies the whole field text into the PenSettings singleton after every edit, so the stored user
 * name follows the field as typed. The other two TextWatcher callbacks are required by the
 * interface and do nothing.
 */
package com.milador.blckink.router.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Stores the Live PDF user field at each keystroke.
 */
class LivePdfUserTextWatcher implements TextWatcher {

	final SettingsActivity activity;

	LivePdfUserTextWatcher(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		PenSettings.getInstance().setLivePdfUser(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
