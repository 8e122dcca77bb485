/*
 * Shows Bluetooth pen discovery progress in a custom dialog and then hands over to a device
 * chooser. The constructor inflates the view and builds the dialog once. showDiscovering sends an
 * icon and text through ShowStatusRunnable on the UI thread, which also shows the dialog if it is
 * hidden. showDevices closes this dialog and opens a DeviceChooserDialog whose cancel is forwarded
 * to callback.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.live.penaccess.client.BluetoothDeviceList;

public class DiscoveryDialog {
    /**
     * Receives the cancel from the chooser through DiscoveryDeviceListener.
     */
    DeviceStatusListener callback;
    /**
     * icon, text and dialog are read directly by ShowStatusRunnable.
     */
    ImageView icon;
    TextView text;
    AlertDialog dialog;

    private Activity activity;

    public DiscoveryDialog(Activity activity, DeviceStatusListener callback) {
        this.activity = activity;
        this.callback = callback;
        View view = View.inflate(this.activity, R.layout.dialog_btdiscovery, null);
        // Below API level 11 the inflated view is given a white background.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setBackgroundColor(Color.WHITE);
        }
        icon = (ImageView) view.findViewById(R.id.icon);
        text = (TextView) view.findViewById(R.id.txt);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(view);
        dialog = builder.create();
    }

    /**
     * The icon parameter is a drawable resource id and hides the icon field here.
     */
    private void showStatus(int icon, String str) {
        activity.runOnUiThread(new ShowStatusRunnable(this, icon, str));
    }

    public void showDiscovering() {
        // Made not cancelable while discovery runs, so the back key cannot close it.
        dialog.setCancelable(false);
        showStatus(R.drawable.btdisc, "Discovering devices...");
    }

    public void showDevices(BluetoothDeviceList devices) {
        // Dismissed only if showing, then the chooser takes over.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        new DeviceChooserDialog().show(activity, devices, new DiscoveryDeviceListener(this, devices));
    }

    /**
     * Either value of dismiss closes the dialog if it is showing.
     */
    public void hide(boolean dismiss) {
        if (dismiss) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
