package com.milador.blckink.router.util.ui;

class ShowDialogTask implements Runnable {
    final ProgressDialog2 owner;

     ShowDialogTask(ProgressDialog2 dialogOwner) {
        owner = dialogOwner;
    }

    /**
     * Posted by ProgressDialog2.show() to run on the UI thread.
     */
    public void run() {
        owner.dialog.show();
    }
}
