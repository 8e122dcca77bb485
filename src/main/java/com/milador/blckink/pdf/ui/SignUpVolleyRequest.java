/*
 * SignUpRequest subclass that only keeps a second reference to the activity; requests behave as in
 * SignUpRequest.
 */
package com.milador.blckink.pdf.ui;

class SignUpVolleyRequest extends SignUpRequest
{

    SignUpVolleyRequest(SignUpActivity signupactivity, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener)
    {
        super(signupactivity, url, listener, errorlistener);
        activity2 = signupactivity;
    }

    final SignUpActivity activity2;
}
