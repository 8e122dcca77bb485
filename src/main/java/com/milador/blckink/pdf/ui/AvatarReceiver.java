/*
 * Listens for the avatar-updated broadcast and posts an AvatarLoader to the main activity's
 * handler, so the avatar reload runs on that handler's thread after onReceive returns.
 */
package com.milador.blckink.pdf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class AvatarReceiver extends BroadcastReceiver {
    final MainMainActivity activity;

    public AvatarReceiver(MainMainActivity mainActivity, Context context) {
        activity = mainActivity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.milador.live.pdf.ACTION_AVATAR_UPDATED");
        // Registration happens in the constructor, so constructing an instance starts delivery at
        // once.
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && intent.getAction().equals("com.milador.live.pdf.ACTION_AVATAR_UPDATED")) {
            activity.handler.post(new AvatarLoader(this));
        }
    }
}
