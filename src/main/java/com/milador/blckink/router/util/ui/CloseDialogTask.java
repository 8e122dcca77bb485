/*
 * Runnable that dismisses its SpinnerDialog's AlertDialog. It reads the package-private dialog
 * field, so it must stay in the same package as SpinnerDialog.
 */
package com.milador.blckink.router.util.ui;

class CloseDialogTask implements Runnable {
    final SpinnerDialog owner;

    CloseDialogTask(SpinnerDialog dialogOwner) {
        owner = dialogOwner;
    }

    /**
     * Posted by SpinnerDialog.close(). Dismissing does not trigger onCancelled.
     */
    public void run() {
        owner.dialog.dismiss();
    }
}
