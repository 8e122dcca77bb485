package com.milador.blckink.pdf.ui;

class NameSuggestListener
    implements com.android.volley.Response.Listener
{

    NameSuggestListener(NameTextWatcher signupnamewatcher)
    {
        watcher = signupnamewatcher;
    }

    /**
     * Passes the reply string to the activity unchanged.
     */
    public void onSuggestResponse(String s)
    {
        watcher.activity.setSuggestedUsername(s);
    }

    public void onResponse(Object obj)
    {
        onSuggestResponse((String)obj);
    }

    final NameTextWatcher watcher;
}
