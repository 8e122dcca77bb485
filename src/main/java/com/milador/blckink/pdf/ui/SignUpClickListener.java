/*
 * Click handler that opens SignUpActivity from the sign-in fragment. CLEAR_TOP brings an existing
 * SignUpActivity in the task to the front and removes the activities above it.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;
import android.view.View;

class SignUpClickListener implements View.OnClickListener {

    final SignInFragment signInFragment;

    SignUpClickListener(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(signInFragment.getActivity(), SignUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        signInFragment.startActivity(intent);
    }
}
