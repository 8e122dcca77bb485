/*
 * Sign-up failure callback: dismisses the progress dialog and shows an alert whose text is the
 * Volley error's toString.
 */
package com.milador.blckink.pdf.ui;

import com.android.volley.VolleyError;

class SignUpErrorListener
    implements com.android.volley.Response.ErrorListener
{

    SignUpErrorListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onErrorResponse(VolleyError volleyerror)
    {
        activity.progressDialog.dismiss();
        activity.showAlert("SignUp Error", volleyerror.toString());
    }

    final SignUpActivity activity;
}
