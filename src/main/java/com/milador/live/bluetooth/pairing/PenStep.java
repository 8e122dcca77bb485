/*
 * Opens a Bluetooth session with the pen and then forwards each pen command to it. execute picks a
 * session handler type and matching connection parameters from the enableDP201 setting, builds a
 * BluetoothConnection around them, gives it the step's Android context and starts it. The commands
 * call the handler directly, and stop closes the session before stopping the connection, so both
 * expect execute to have run first.
 */
package com.milador.live.bluetooth.pairing;

import android.graphics.Typeface;
import android.util.Base64;

import com.milador.live.bluetooth.connection.BluetoothConnection;
import com.milador.live.bluetooth.connection.PenSessionHandler;
import com.milador.live.obex.session.ObexSession;
import com.milador.live.bluetooth.protocol.PenController;
import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.ISettings;
import com.milador.live.penaccess.client.SetPenDisconnectTimeListener;
import com.milador.live.penaccess.client.SetPenNameListener;
import com.milador.live.penaccess.client.SetPenNotifyMemThrshldListener;
import com.milador.live.penaccess.client.SetPenTimeListener;
import com.milador.live.penaccess.client.UpdatePenFirmwareListener;
import com.milador.live.penaccess.common.NotSupportedException;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class PenStep extends PairingStep
{
  private ISettings settings;
  /**
   * Set by execute and passed to the connection, so the commands below reach the same session the
   * connection uses.
   */
  private PenSessionHandler penDriver;
  private BluetoothConnection connection;
  
  public PenStep(ISettings settings)
  {
    this.settings = settings;
  }
  
  // Decodes a Base64 string as UTF-8; returns an empty string if the bytes cannot be converted
  private String decodeBase64Text(String s)
  {
    // Stays empty if the UTF-8 conversion throws.
    String ret = "";
    // Malformed input throws IllegalArgumentException, which is not caught here.
    byte[] buf = Base64.decode(s, Base64.DEFAULT);
    try
    {
      ret = new String(buf, "UTF-8");
    }
    catch (Exception e) {}
    return ret;
  }
  
  @Override
  public void stop()
  {
    // The session is closed before its connection is stopped.
    penDriver.closeSession();
    connection.stop();
  }
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    connection = null;
    // True selects an ObexSession handler and false a PenController, and each branch passes its
    // own UUID text and connection name.
    if (settings.enableDP201())
    {
      penDriver = new ObexSession();
      
      // The first decoded text must be a well-formed UUID string, or UUID.fromString throws
      // IllegalArgumentException.
      connection = new BluetoothConnection(
        penAccessListener, penDriver, 
        UUID.fromString(decodeBase64Text("MTAyMDMwNDAtNTA2MC03MDgwLTkwYTEtYjFjMWQxZDFlMTAw")), 
        decodeBase64Text("QU5PVE8gT0JFWA=="));
    }
    else
    {
      penDriver = new PenController();
      
      connection = new BluetoothConnection(
        penAccessListener, penDriver, 
        UUID.fromString(decodeBase64Text("MjdBMzg1REYtRUUzQS00MzdCLThFM0QtRDVBOUE2NEZDOTE4")), 
        decodeBase64Text("QU5PVE8gQVBF"));
    }
    // The context comes from PairingStep.start and is set before the connection starts.
    connection.setContext(getContext());
    connection.start();
  }
  
  @Override
  public void setDisconnectTime(int disconnectAfter, SetPenDisconnectTimeListener penDCListener)
    throws NotSupportedException
  {
    // Unlike the base class, this does not throw IOException; it needs the penDriver set by
    // execute, as do the overrides below.
    penDriver.setDisconnectTime(disconnectAfter, penDCListener);
  }
  
  @Override
  public void setNotifyMemThreshold(int threshold, SetPenNotifyMemThrshldListener penMTListener)
    throws NotSupportedException
  {
    penDriver.setNotifyMemThreshold(threshold, penMTListener);
  }
  
  @Override
  public void setPenName(String name, Typeface typeFace, SetPenNameListener penNameListener)
    throws NotSupportedException, UnsupportedEncodingException
  {
    penDriver.setPenName(name, typeFace, penNameListener);
  }
  
  @Override
  public void setPenTime(long time, SetPenTimeListener penTimeListener)
    throws NotSupportedException
  {
    penDriver.setPenTime(time, penTimeListener);
  }
  
  @Override
  public void updateFirmware(byte[] firmwareImage, UpdatePenFirmwareListener firmwareListener)
    throws NotSupportedException
  {
    penDriver.updateFirmware(firmwareImage, firmwareListener);
  }
  
  @Override
  public void requestSettings()
    throws NotSupportedException
  {
    penDriver.requestSettings();
  }
  
  @Override
  public void requestStatus()
    throws NotSupportedException
  {
    penDriver.requestStatus();
  }
  
  @Override
  public void requestInfo()
    throws NotSupportedException
  {
    penDriver.requestInfo();
  }
  
  @Override
  public void cancelRequest()
  {
    penDriver.cancelRequest();
  }
}
