package com.milador.blckink.router.util.ui;

class ShowDialogTask implements Runnable {
    final SpinnerDialog owner;

     ShowDialogTask(SpinnerDialog dialogOwner) {
        owner = dialogOwner;
    }

    /**
     * Posted by SpinnerDialog.show() to run on the UI thread.
     */
    public void run() {
        owner.dialog.show();
    }
}
