/*
 * Keeps AppSettings in step with the settings screen's password field. Only afterTextChanged does
 * anything.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.pdf.engine.model.AppSettings;

/**
 * Writes the Live PDF password to AppSettings on every edit.
 */
class LivePasswordWatcher implements TextWatcher {
    final SettingsActivity activity;

    LivePasswordWatcher(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every change writes the whole current text, so clearing the field stores an empty
        // password.
        AppSettings.getInstance().setLivePDFPwd(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
    }
}
