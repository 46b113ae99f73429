/*
 * Wraps a native Wi-Fi handle. WifiMode gives each mode the integer that is passed to native code,
 * and native code fills access point names into a new list.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeWifiInterface;

import java.util.ArrayList;
import java.util.List;

public class WifiInterface {

  public enum WifiMode {
    NONE(0), STATION(1), ACCESS_POINT(2), DUAL(3);

    private int iEnumValue;

    private WifiMode(int iEnumValue) {
      this.iEnumValue = iEnumValue;
    }
  }
  private long handle;

  public WifiInterface(long handle)
  {
    this.handle = handle;
  }

  public String getCurrentAccessPoint() {
    return NativeWifiInterface.jGetCurrentAccessPoint(handle);
  }

  /**
   * Native code adds entries to the list passed in, so if it adds none the result is empty rather
   * than null.
   */
  public List<String> getAccessPointList() {
    ArrayList<String> list = new ArrayList<String>();
    NativeWifiInterface.jGetListAccessPoint(handle, list);
    return list;
  }

  public boolean joinAccessPoint(String ssid, String password, boolean priority) {

    return NativeWifiInterface.jJoinAccessPoint(handle, ssid, password, priority);
  }

  public boolean setWifiMode(WifiMode mode) {
    // Reads the enum's private field directly, which is allowed because WifiMode is nested in this
    // class. mode must not be null.
    return NativeWifiInterface.jSetWifiMode(handle, mode.iEnumValue);
  }

}
