/*
 * Volley success callback that gives the suggested username string to the sign-up activity through
 * the watcher.
 */
package com.milador.blckink.pdf.ui;

class NameSuggestListener
    implements com.android.volley.Response.Listener
{

    NameSuggestListener(NameTextWatcher signupnamewatcher)
    {
        watcher = signupnamewatcher;
    }

    public void onSuggestResponse(String name)
    {
        watcher.activity.setSuggestedUsername(name);
    }

    public void onResponse(Object response)
    {
        // The cast assumes a string response; any other type throws ClassCastException.
        onSuggestResponse((String)response);
    }

    final NameTextWatcher watcher;
}
