/*
 * Parses the settings field as a whole number and stores it in PenSettings only when it is
 * positive. The other hooks do nothing.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Writes the retry interval to PenSettings on every edit.
 */
class RetryIntervalWatcher implements TextWatcher {
    final SettingsActivity activity;

    RetryIntervalWatcher(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null & editable.toString().trim().length() > 0) {
            try {
                // Surrounding spaces are trimmed, so " 30 " stores 30. Text such as "3a" throws
                // and is ignored.
                int i = Integer.parseInt(editable.toString().trim());
                // Blank text, a lone "-", a number past int, zero and negative values keep the
                // stored interval; typing "15" into an empty field stores 1, then 15.
                if (i > 0) {
                    // Each keystroke stores a value, so deleting digits from "150" stores 15 and
                    // then 1 before the field is empty.
                    PenSettings.getInstance().setRetryInterval(i);
                }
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
