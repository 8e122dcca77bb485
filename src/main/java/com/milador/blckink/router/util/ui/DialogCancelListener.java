/*
 * Relays a cancel of the dialog it is registered on to the owning SpinnerDialog's listener through
 * onCancelled.
 */
package com.milador.blckink.router.util.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SpinnerDialog owner;

     DialogCancelListener(SpinnerDialog owner) {
        this.owner = owner;
    }

     public void onCancel(DialogInterface dialog)
               {
        owner.listener.onCancelled();
    }
}
