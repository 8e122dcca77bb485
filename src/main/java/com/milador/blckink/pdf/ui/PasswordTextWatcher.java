/*
 * Runs both password checks in SignUpActivity after every change to the password field.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Grades the sign-up password as it is typed and rechecks the confirmation against it.
 */
class PasswordTextWatcher implements TextWatcher
{
  PasswordTextWatcher(SignUpActivity activity)
  {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
  }

  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
  }

  public void afterTextChanged(Editable editable)
  {
    activity.updatePasswordStrength(editable.toString());
    // The match is rechecked here as well, because changing only the password can make an
    // unchanged confirmation start or stop matching.
    activity.updatePasswordMatch();
  }

  final SignUpActivity activity;
}
