/*
 * Switch listener in SettingsActivity that writes each checked state straight to AppSettings as
 * the download-enabled preference. The setting takes effect as soon as the toggle moves, with no
 * separate save step.
 */
package com.milador.blckink.pdf.ui;

import android.widget.CompoundButton;

import com.milador.blckink.pdf.engine.model.AppSettings;

class LiveDownloadToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity settingsActivity;

    LiveDownloadToggleListener(SettingsActivity act) {
        settingsActivity = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().setLivePDFDownloadEnabled(isChecked);
    }

}
