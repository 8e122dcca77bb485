/*
 * Volley error callback for the name suggestion; it ignores failures, so no suggested username is
 * set.
 */
package com.milador.blckink.pdf.ui;

import com.android.volley.VolleyError;

class NameSuggestErrorListener
    implements com.android.volley.Response.ErrorListener
{

    NameSuggestErrorListener(NameTextWatcher signupnamewatcher)
    {
        watcher = signupnamewatcher;
    }

    public void onErrorResponse(VolleyError volleyerror) {}

    final NameTextWatcher watcher;
}
