/*
 * Keeps AppSettings in step with the settings screen's user field. Only afterTextChanged does
 * anything.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.pdf.engine.model.AppSettings;

/**
 * Writes the Live PDF user to AppSettings on every edit.
 */
class LiveUserWatcher implements TextWatcher {
    final SettingsActivity activity;

    LiveUserWatcher(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The raw text is stored untrimmed. HttpConnectionFactory adds the "@" prefix later when
        // it is missing.
        AppSettings.getInstance().setLivePDFUser(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
    }
}
