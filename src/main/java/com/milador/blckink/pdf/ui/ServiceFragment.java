/*
 * Base fragment that binds to ServiceGeneric when it is created and, through
 * ServiceFragmentConnection, stores the service and its engine once connected. Unlike
 * AbstractServiceFragment, it has no release hook and does not start the engine.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milador.blckink.pdf.engine.LivePdfEngine;
import com.milador.blckink.pdf.engine.ServiceGeneric;

public abstract class ServiceFragment extends Fragment
{
  /**
   * Null until the asynchronous bind connects.
   */
  protected LivePdfEngine engine;
  ServiceFragmentConnection serviceConnection;
  ServiceGeneric service;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    bindToService();
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (serviceConnection != null)
      getActivity().unbindService(serviceConnection);
  }

  protected void bindToService()
  {
    Activity activity = getActivity();
    Context applicationContext = activity.getApplicationContext();
    Intent serviceIntent = new Intent(applicationContext, ServiceGeneric.class);
    // BIND_AUTO_CREATE creates the service if it is not running; the connection is kept so
    // onDestroy can unbind it.
    activity.bindService(serviceIntent, serviceConnection = new ServiceFragmentConnection(this), Context.BIND_AUTO_CREATE);
  }
}
