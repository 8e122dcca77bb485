/*
 * Sets up, for one router UI test, an enabled Bluetooth adapter plus a forms server and a settings
 * server, writes their URLs into PenSettings, and gives AppSettings a LivePDF password. Call
 * stop() when the test ends to shut both servers down.
 */
package com.milador.blckink.router.ui;

import android.bluetooth.BluetoothAdapter;

import com.milador.blckink.hosts.FormsServer;
import com.milador.blckink.hosts.SettingsServer;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.engine.save.PenSettings;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the router's screens meet outside the app in these tests: Bluetooth on, a signed-in user, and the
 * stand-in forms and settings servers with PenSettings pointing at them.
 */
final class RouterHost {
    final FormsServer forms;
    final SettingsServer settings;

    RouterHost() throws IOException {
        // The Robolectric shadow adapter is switched on, so router code that checks whether
        // Bluetooth is enabled goes ahead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        forms = FormsServer.start();
        settings = SettingsServer.start();
        // The forms server binds a free port (port 0) when it starts, so its URL is only known
        // after start().
        PenSettings.getInstance().setFormsUrl(forms.url());
        PenSettings.getInstance().setSettingsUrl(settings.url());
        AppSettings.getInstance().setLivePDFPwd("pwd");
        // No document refresh after each upload: its delayed request would outlive the test.
        AppSettings.getInstance().setLivePDFDownloadEnabled(false);
    }

    void stop() {
        forms.stop();
        settings.stop();
    }
}
