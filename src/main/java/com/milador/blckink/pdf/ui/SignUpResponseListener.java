/*
 * Handles a parsed sign-up reply: closes the progress dialog, then applies the login on success or
 * shows the server's message.
 */
package com.milador.blckink.pdf.ui;

import com.milador.blckink.pdf.engine.account.AccountManager;
import com.milador.blckink.pdf.engine.model.UserProfile;

class SignUpResponseListener
    implements com.android.volley.Response.Listener
{

    SignUpResponseListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onSignUpResponse(UserProfile userprofile)
    {
        activity.progressDialog.dismiss();
        // Success needs both a parsed profile and status code 0; anything else is treated as an
        // error.
        if(userprofile.isParsed() && userprofile.getStatusCode() == 0)
        {
            (new AccountManager()).applyLoginResult(activity, userprofile);
        } else
        {
            String message = userprofile.getStatusMessage();
            // A null or empty message falls back to "Failed to SignUp!".
            if(message != null && message.length() > 0)
                activity.showAlert("SignUp Error", message);
            else
                activity.showAlert("SignUp Error", "Failed to SignUp!");
        }
    }

    public void onResponse(Object response)
    {
        onSignUpResponse((UserProfile)response);
    }

    final SignUpActivity activity;
}
