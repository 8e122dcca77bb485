/*
 * Calls back into SignUpActivity after each edit. The other two TextWatcher hooks do nothing.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rechecks the confirmation against the password as it is typed.
 */
class ConfirmPasswordTextWatcher implements TextWatcher
{
  ConfirmPasswordTextWatcher(SignUpActivity activity)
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
    // Runs after every change, including pastes and deletions, so the match state follows the
    // current text.
    activity.updatePasswordMatch();
  }

  final SignUpActivity activity;
}
