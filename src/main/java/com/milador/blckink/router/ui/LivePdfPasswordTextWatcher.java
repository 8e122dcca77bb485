/*
 * Copies the whole field text into the PenSettings singleton after every edit, so the stored
 * password follows the field as typed. The other two TextWatcher callbacks are required by the
 * interface and do nothing.
 */
package com.milador.blckink.router.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Stores the Live PDF password field at each keystroke.
 */
class LivePdfPasswordTextWatcher implements TextWatcher {

	final SettingsActivity activity;

	LivePdfPasswordTextWatcher(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		PenSettings.getInstance().setLivePdfPwd(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
