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
        activity.progressDialog.dismiss();
        Intent intent = new Intent(activity, MainMainActivity.class);
        // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP; finish then takes sign-up off the back stack.
        intent.setFlags(0x20000000);
        activity.startActivity(intent);
        activity.finish();
    }

    final SignUpActivity activity;
}
