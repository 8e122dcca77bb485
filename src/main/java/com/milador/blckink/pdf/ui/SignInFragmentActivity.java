/*
 * Only sets the activity_fragment_sign_in layout; MainMainActivity opens this activity when no one
 * is signed in and it is not the first run.
 */
package com.milador.blckink.pdf.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.milador.blckink.pdf.R;

public class SignInFragmentActivity extends FragmentActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fragment_sign_in);
    }
}
