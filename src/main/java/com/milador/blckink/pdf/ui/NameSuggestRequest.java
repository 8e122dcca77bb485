/*
 * Volley string request that sends the typed name as the form field "name", tagged so it is
 * cancelled along with sign-up's other requests.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;

import java.util.HashMap;
import java.util.Map;

class NameSuggestRequest extends com.android.volley.toolbox.StringRequest
{

    NameSuggestRequest(NameTextWatcher signupnamewatcher, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener, Editable editable)
    {
        super(method, url, listener, errorlistener);
        watcher = signupnamewatcher;
        // Keeps the Editable itself rather than a copy of its text.
        text = editable;
        // cancelAll("SignUpActivity") drops only requests that carry this tag.
        setTag(SignUpActivity.VOLLEY_TAG);
    }

    protected Map getParams()
    {
        HashMap hashmap = new HashMap();
        // The text is read here, when Volley builds the body, so it holds what the field contains
        // at that moment, not when the request was made.
        hashmap.put("name", text.toString());
        return hashmap;
    }

    final NameTextWatcher watcher;
    final Editable text;
}
