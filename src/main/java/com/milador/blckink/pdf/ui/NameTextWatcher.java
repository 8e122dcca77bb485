/*
 * Sends a name-suggestion POST through SignUpActivity's request queue when the name field changes.
 * It uses lastTypedName, a field shared with the activity, to skip edits that leave the text the
 * same. That check depends on beforeTextChanged running before afterTextChanged for each edit,
 * which is the TextWatcher call order.
 */
package com.milador.blckink.pdf.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Request;
import com.milador.blckink.pdf.engine.model.AppSettings;

/**
 * Asks the server for a name suggestion each time the sign-up name text really changes.
 */
class NameTextWatcher implements TextWatcher
{
  NameTextWatcher(SignUpActivity activity)
  {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
  }

  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
  {
    // Saves the text as it was before the edit, so afterTextChanged can compare against it.
    activity.lastTypedName = charSequence.toString();
  }

  public void afterTextChanged(Editable editable)
  {
    // Blank text and text equal to the pre-edit copy send nothing.
    if (editable != null && editable.toString().trim().length() > 0 && !editable.toString().equals(activity.lastTypedName))
    {
      // Drops queued requests tagged "SignUpActivity" before queuing this one.
      activity.requestQueue.cancelAll(SignUpActivity.VOLLEY_TAG);
      // The Editable itself is passed to the request. The URL is read from AppSettings at send
      // time, and replies go to the two listeners built here.
      NameSuggestRequest request = new NameSuggestRequest(this, Request.Method.POST, AppSettings.getInstance().getSuggestLiveAddressURL(), new NameSuggestListener(this), new NameSuggestErrorListener(this), editable);
      activity.requestQueue.add(request);
    }
  }

  final SignUpActivity activity;
}
