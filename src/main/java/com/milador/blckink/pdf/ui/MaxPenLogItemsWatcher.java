/*
 * Parses the settings field as an int and hands it to PenSettings. The other hooks are no-ops.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Writes the maximum pen log size to PenSettings on every edit, not on confirm.
 */
class MaxPenLogItemsWatcher implements TextWatcher {
    final SettingsActivity activity;

    MaxPenLogItemsWatcher(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    /**
     * Each intermediate value is stored, so typing "120" stores 1, then 12, then 120.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Blank or whitespace-only text keeps the previous value; zero and negative numbers are
        // passed through unchanged. A lone "-" or a number past int keeps the previous value too.
        if (editable != null & editable.toString().trim().length() > 0) {
            try {
                // The text is trimmed before parsing, so " 50 " stores 50. Text such as "5x"
                // throws and is ignored, leaving the stored value as it was.
                PenSettings.getInstance().setMaxPenLogItems(Integer.parseInt(editable.toString().trim()));
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
    }
}
