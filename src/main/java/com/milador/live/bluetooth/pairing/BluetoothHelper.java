/*
 * Recognises pens among Bluetooth devices and formats addresses as text. getPairedPenDevices walks
 * the adapter's bonded set and keeps each device that qualifies, either by name through isPenName
 * or by address through isPenAddress as the caller's flag chooses, with containsAddress dropping
 * an address already kept. formatAddress and isBonded work on their own.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;

import com.milador.live.bluetooth.BluetoothProvider;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class BluetoothHelper
{
  /**
   * Matched with startsWith and case-sensitively, so a name only has to begin with any one entry,
   * trailing space included.
   */
  private static final String[] penNamePrefixes = { "LZ", "DP-201", "Pen ", "Milador Digital Pen DP-201" };
  
  // Formats the address as a zero-padded, colon-separated hex string, e.g. 00:07:CF:12:34:56
  public static String formatAddress(long address)
  {
    String res;
    try
    {
      // More than 12 hex digits, as with any negative value, gives the arraycopy below a negative
      // offset so it throws, and the catch returns the unpadded hex instead.
      char[] digits = Long.toHexString(address).toUpperCase().toCharArray();
      char[] padded = new char[12];
      for (int i = 0; i < padded.length; i++) {
        padded[i] = '0';
      }
      // Right-aligns the digits in the zero-filled buffer: the 9 digits 7CF123456 land at offset 3
      // and give 0007CF123456, which the loop splits into colon-separated pairs.
      System.arraycopy(digits, 0, padded, padded.length - digits.length, digits.length);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < padded.length; i += 2)
      {
        sb.append(padded[i]);
        sb.append(padded[(i + 1)]);
        if (i + 2 < padded.length) {
          sb.append(':');
        }
      }
      res = sb.toString();
    }
    catch (Exception e)
    {
      res = Long.toHexString(address);
    }
    return res;
  }
  
  /**
   * Returns bonded pens, matched by name when byName is true and by address otherwise, with no
   * two sharing an address. The result is empty, never null, when nothing matches.
   */
  public static Vector getPairedPenDevices(boolean byName)
  {
    Vector ret = new Vector();
    
    Set bondedDevices = BluetoothProvider.getInstance().getAdapter().getBondedDevices();
    if ((bondedDevices != null) && (bondedDevices.size() > 0))
    {
      Iterator iterator = bondedDevices.iterator();
      while (iterator.hasNext())
      {
        BluetoothDevice device = (BluetoothDevice)iterator.next();
        
        String address = device.getAddress();
        
        // A name that is null or whose lookup throws stays UNKNOWN, which matches no prefix, so
        // name matching skips such a device.
        String name = "UNKNOWN";
        try
        {
          String deviceName = device.getName();
          if (deviceName != null)
          {
            name = deviceName;
          }
          else
          {
            name = "UNKNOWN";
          }
        }
        catch (Exception e) {}
        if (((byName) && (isPenName(name))) || ((!byName) && (isPenAddress(address))))
        {
          // The first device seen for an address is kept and any later one with the same address
          // is ignored.
          if (!containsAddress(ret, address)) {
            ret.add(device);
          }
        }
      }
    }
    return ret;
  }
  
  public static boolean isBonded(BluetoothDevice device)
  {
    return device.getBondState() == BluetoothDevice.BOND_BONDED;
  }
  
  public static boolean isPenName(String name)
  {
    boolean found = false;
    // A null name ends the loop before the first check, so the result is false.
    for (int i = 0; (name != null) && (i < penNamePrefixes.length); i++) {
      if (name.startsWith(penNamePrefixes[i]))
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  private static boolean containsAddress(Vector devices, String address)
  {
    boolean found = false;
    for (int i = 0; i < devices.size(); i++)
    {
      BluetoothDevice device = (BluetoothDevice)devices.elementAt(i);
      if (device.getAddress().equals(address))
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  public static boolean isPenAddress(String address)
  {
    // Compares characters 4 to 7 of the colon-separated address, that is the second digit of the
    // second octet, a colon and the third octet: 00:07:CF:12:34:56 gives 7:CF and passes.
    // Lowercase input is upper-cased first.
    return address.substring(4, 8).toUpperCase().equals("7:CF");
  }
}
