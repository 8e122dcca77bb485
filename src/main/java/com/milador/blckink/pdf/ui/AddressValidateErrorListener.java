/*
 * Volley error callback for the address check; it ignores every failure, so the username status
 * shown stays as it was.
 */
package com.milador.blckink.pdf.ui;

import com.android.volley.VolleyError;

class AddressValidateErrorListener
    implements com.android.volley.Response.ErrorListener
{

    AddressValidateErrorListener(UserNameTextWatcher addresswatcher)
    {
        watcher = addresswatcher;
    }

    public void onErrorResponse(VolleyError volleyerror) {}

    final UserNameTextWatcher watcher;
}
