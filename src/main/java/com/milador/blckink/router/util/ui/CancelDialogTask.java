package com.milador.blckink.router.util.ui;

class CancelDialogTask implements Runnable {
final ProgressDialog2 owner;
    
    CancelDialogTask(ProgressDialog2 dialogOwner){
        owner = dialogOwner;
    }

    /**
     * Posted by ProgressDialog2.cancel(). Cancelling also triggers onCancelled.
     */
    public void run() {
        owner.dialog.cancel();
    }

}
