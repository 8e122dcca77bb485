/*
 * Puts a status icon and text on the discovery dialog on the UI thread, and when that shows the
 * dialog, starts a pulsing fade on the icon.
 */
package com.milador.blckink.router.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ShowStatusRunnable implements Runnable {
    final DiscoveryDialog dialog;
    final int icon;
    final String str;
    ShowStatusRunnable(DiscoveryDialog dialog, int icon, String str) {
        this.dialog = dialog;
        this.icon = icon;
        this.str = str;
    }

    @Override
    public void run() {
        dialog.icon.setImageResource(icon);
        dialog.text.setText(str);
        // The animation is attached only when the dialog was hidden, so updates while it is
        // showing keep the animation already running.
        if (!dialog.dialog.isShowing()) {
            dialog.dialog.show();
            // Fades from 0.1 to full opacity over 1.5 seconds and reverses without end, so the
            // icon pulses.
            AlphaAnimation fading_in = new AlphaAnimation(0.1f, 1f);
            fading_in.setDuration(1500);
            fading_in.setRepeatCount(Animation.INFINITE);
            fading_in.setRepeatMode(Animation.REVERSE);
            dialog.icon.setAnimation(fading_in);
        }
    }
}
