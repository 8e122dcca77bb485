package com.milador.blckink.router.ui;

/**
 * Listener for a cancelled discovery. Cancelling needs no action here.
 */
class ScanCallback implements DeviceStatusListener {
    final PenPairingFragment fragment;

    ScanCallback(final PenPairingFragment penPairingFragment) {
        this.fragment = penPairingFragment;
    }

    @Override
    public void cancel() {
        // Nothing to do when discovery is cancelled
    }
}
