/*
 * Ends sign-up after a successful login: it dismisses the progress dialog, opens MainMainActivity
 * and finishes SignUpActivity.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;

class LoginSuccessRunnable
    implements Runnable
{

    LoginSuccessRunnable(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void run()
    {
        // progressDialog must already exist when this runs.
        activity.progressDialog.dismiss();
        Intent intent = new Intent(activity, MainMainActivity.class);
        // Finishing then takes sign-up off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    final SignUpActivity activity;
}
