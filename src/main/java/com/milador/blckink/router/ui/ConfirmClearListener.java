/*
 * Dialog button handler that records acceptance of the EULA in the shared PenSettings, closes the
 * dialog and then asks the form presenter to connect or select a pen.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

import com.milador.blckink.router.engine.save.PenSettings;

class ConfirmClearListener implements DialogInterface.OnClickListener {
    final FormPresenter presenter;
    ConfirmClearListener(FormPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acceptance is stored first, before the dialog closes and the pen step starts.
        PenSettings.getInstance().setEulaAccepted(true);
        dialog.dismiss();
        presenter.connectOrSelectPen();
    }
}
