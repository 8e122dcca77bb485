/*
 * Base fragment that binds to ServiceGeneric when it is created and, through
 * FragmentServiceConnection, receives the service and its engine, runs the subclass's
 * onServiceBound hook and then starts the engine. Binding is asynchronous, so engine and service
 * stay null until the connection fires. On destroy the subclass releases its resources first and
 * only then is the service unbound.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milador.blckink.pdf.engine.LivePdfEngine;
import com.milador.blckink.pdf.engine.ServiceGeneric;

public abstract class AbstractServiceFragment extends Fragment
{
  protected LivePdfEngine engine;
  FragmentServiceConnection serviceConnection;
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
    releaseResources();
    // The connection is null after a disconnect, and in that case the unbind is skipped.
    if (serviceConnection != null)
      getActivity().unbindService(serviceConnection);
  }

  protected void bindToService()
  {
    Activity activity = getActivity();
    Context applicationContext = activity.getApplicationContext();
    Intent serviceIntent = new Intent(applicationContext, ServiceGeneric.class);
    activity.bindService(serviceIntent, serviceConnection = new FragmentServiceConnection(this), Context.BIND_AUTO_CREATE);
  }

  protected abstract void releaseResources();

  protected abstract void onServiceBound();
}
