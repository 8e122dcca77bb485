package com.milador.blckink.pdf.ui;

import android.text.Editable;

import java.util.HashMap;
import java.util.Map;

class AddressValidateRequest extends com.android.volley.toolbox.StringRequest
{

    AddressValidateRequest(UserNameTextWatcher addresswatcher, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener, Editable editable)
    {
        super(method, url, listener, errorlistener);
        watcher = addresswatcher;
        text = editable.toString();
        // cancelAll("SignUpActivity") drops only requests that carry this tag.
        setTag(SignUpActivity.VOLLEY_TAG);
    }

    protected Map getParams()
    {
        HashMap hashmap = new HashMap();
        // Sent under "address"; the text was copied on the UI thread when the request was
        // queued, since Volley builds the body on its network thread.
        hashmap.put("address", text);
        return hashmap;
    }

    final UserNameTextWatcher watcher;
    final String text;
}
