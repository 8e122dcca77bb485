package com.milador.blckink.router.util.ui;

class CloseDialogTask implements Runnable {
    final ProgressDialog2 owner;

    CloseDialogTask(ProgressDialog2 dialogOwner) {
        owner = dialogOwner;
    }

    /**
     * Posted by ProgressDialog2.close(). Dismissing does not trigger onCancelled.
     */
    public void run() {
        owner.dialog.dismiss();
    }
}
