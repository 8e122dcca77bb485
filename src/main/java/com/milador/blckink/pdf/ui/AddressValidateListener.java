/*
 * Volley success callback for the address check that passes the returned status text to the
 * sign-up activity, reached through the watcher.
 */
package com.milador.blckink.pdf.ui;

class AddressValidateListener
    implements com.android.volley.Response.Listener
{

    AddressValidateListener(UserNameTextWatcher addresswatcher)
    {
        watcher = addresswatcher;
    }

    public void onValidateResponse(String status)
    {
        watcher.activity.setUsernameStatus(status);
    }

    public void onResponse(Object response)
    {
        // The cast assumes a string response; any other type throws ClassCastException.
        onValidateResponse((String)response);
    }

    final UserNameTextWatcher watcher;
}
