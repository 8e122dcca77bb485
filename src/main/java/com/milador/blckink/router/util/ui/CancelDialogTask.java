package com.milador.blckink.router.util.ui;

class CancelDialogTask implements Runnable {
final SpinnerDialog owner;
    
    CancelDialogTask(SpinnerDialog dialogOwner){
        owner = dialogOwner;
    }

    /**
     * Posted by SpinnerDialog.cancel(). Cancelling also triggers onCancelled.
     */
    public void run() {
        owner.dialog.cancel();
    }

}
