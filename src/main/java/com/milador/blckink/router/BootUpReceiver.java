/*
 * Broadcast receiver that starts ServiceGeneric whenever it receives any intent; the contents of
 * the intent are never inspected.
 */
package com.milador.blckink.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milador.blckink.router.engine.ServiceGeneric;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Intent launcher = new Intent(context, ServiceGeneric.class);
        context.startService(launcher);
    }
}
