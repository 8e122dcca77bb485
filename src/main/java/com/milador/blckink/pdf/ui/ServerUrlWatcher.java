/*
 * Mirrors the settings screen's server field into AppSettings. Only afterTextChanged does
 * anything.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.pdf.engine.model.AppSettings;

/**
 * Writes the Live PDF server URL to AppSettings on every edit.
 */
class ServerUrlWatcher implements TextWatcher {
    final SettingsActivity activity;

    ServerUrlWatcher(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // There is no trimming or checking. Every partial URL typed along the way is stored, and
        // an empty field stores an empty string.
        AppSettings.getInstance().setLivePDFServer(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
    }
}
