/*
 * Base for each step of the pairing flow. start stores the Android context and then calls execute,
 * so getContext is set during execute and after it, and subclasses drive the flow through the
 * PairingContext they receive. The pen commands all throw IOException here, so only a subclass
 * that overrides them, as PenStep does, carries them out.
 */
package com.milador.live.bluetooth.pairing;

import android.content.Context;
import android.graphics.Typeface;

import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.SetPenDisconnectTimeListener;
import com.milador.live.penaccess.client.SetPenNameListener;
import com.milador.live.penaccess.client.SetPenNotifyMemThrshldListener;
import com.milador.live.penaccess.client.SetPenTimeListener;
import com.milador.live.penaccess.client.UpdatePenFirmwareListener;
import com.milador.live.penaccess.common.NotSupportedException;

import java.io.IOException;

public abstract class PairingStep
{
  /**
   * Null until start runs; subclasses register and unregister their receivers through it.
   */
  protected Context context;
  
  public abstract void execute(PairingContext pairingContext, IPenAccessListener penAccessListener);
  
  public abstract void stop();
  
  public Context getContext()
  {
    return context;
  }
  
  public void setDisconnectTime(int disconnectAfter, SetPenDisconnectTimeListener penDCListener)
    throws NotSupportedException, IOException
  {
    // Default for steps with no pen session, as with each pen command below.
    throw new IOException();
  }
  
  public void setNotifyMemThreshold(int threshold, SetPenNotifyMemThrshldListener penMTListener)
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void setPenName(String name, Typeface typeFace, SetPenNameListener penNameListener)
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void setPenTime(long time, SetPenTimeListener penTimeListener)
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void updateFirmware(byte[] firmwareImage, UpdatePenFirmwareListener firmwareListener)
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void requestSettings()
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void requestStatus()
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void requestInfo()
    throws NotSupportedException, IOException
  {
    throw new IOException();
  }
  
  public void cancelRequest()
    throws IOException
  {
    throw new IOException();
  }
  
  public void start(Context context, PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    // Assigned before execute, because subclasses call getContext inside execute.
    this.context = context;
    execute(pairingContext, penAccessListener);
  }
}
