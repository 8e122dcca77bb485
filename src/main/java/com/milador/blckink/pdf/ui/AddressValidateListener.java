package com.milador.blckink.pdf.ui;

class AddressValidateListener
    implements com.android.volley.Response.Listener
{

    AddressValidateListener(UserNameTextWatcher addresswatcher)
    {
        watcher = addresswatcher;
    }

    public void onValidateResponse(String s)
    {
        // The server's reply becomes the username status unchanged.
        watcher.activity.setUsernameStatus(s);
    }

    public void onResponse(Object obj)
    {
        onValidateResponse((String)obj);
    }

    final UserNameTextWatcher watcher;
}
