/*
 * Validates the sign-up user name with the server as it is typed. Each change cancels pending
 * sign-up requests and, unless the text is blank or unchanged, queues an address-validation POST
 * whose replies go to the listeners built here. It shares lastTyped, updatingUsername and
 * requestQueue with SignUpActivity.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Request;
import com.milador.blckink.pdf.engine.model.AppSettings;

class UserNameTextWatcher implements TextWatcher
{
  UserNameTextWatcher(SignUpActivity activity)
  {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
  }

  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
    // Keeps a copy of the text as it was before the edit, which afterTextChanged compares against
    // to skip edits that leave the text unchanged.
    activity.lastTyped = charSequence.toString();
  }

  public void afterTextChanged(Editable editable)
  {
    // Edits made while updatingUsername is set are ignored, so filling in a name from code does
    // not trigger validation.
    if (!activity.updatingUsername)
    {
      // Cancelling happens before the blank check, so clearing the field also drops a validation
      // that is still pending.
      activity.requestQueue.cancelAll(SignUpActivity.VOLLEY_TAG);
      // Blank text clears the status without asking the server.
      if (editable == null || editable.toString().trim().length() <= 0)
      {
        activity.setUsernameStatus("");
        return;
      }
      else if (!editable.toString().equals(activity.lastTyped))
      {
        // Only text that differs from its pre-edit copy is sent.
        AddressValidateRequest request = new AddressValidateRequest(this, Request.Method.POST, AppSettings.getInstance().getIsValidLiveAddressURL(), new AddressValidateListener(this), new AddressValidateErrorListener(this), editable);
        activity.requestQueue.add(request);
        return;
      }
    }
  }

  final SignUpActivity activity;
}
