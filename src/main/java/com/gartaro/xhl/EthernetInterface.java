/*
 * Forwards Ethernet configuration queries and updates for the inherited native handle. Address
 * results are native handles that are wrapped in new HostAddress objects. The IP configuration
 * comes back as a list only when native code returns an ArrayList.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeEthernetInterface;

import java.util.ArrayList;

public class EthernetInterface extends XHL_Interface {

  public EthernetInterface(long handle) {
    super(handle);
  }

  public boolean canModifyIpConf(int index) {
    return NativeEthernetInterface.jcanModifyIpConf(handle, index);
  }

  public boolean checkNetworkConnection() {
    return NativeEthernetInterface.jcheckNetworkConnection(handle);
  }

  /**
   * Returns null when native code returns null or any object that is not an ArrayList. The cast to
   * ArrayList<String> is unchecked, so element types are not verified here.
   */
  public ArrayList<String> getIpConfAsArray() {
    Object oResult;
    oResult = NativeEthernetInterface.jgetIpConfAsArray(handle);
    if (oResult == null)
      return null;
    if (oResult instanceof ArrayList<?>) {
      return (ArrayList<String>) oResult;
    }
    return null;
  }

  /**
   * Each call wraps the returned native handle in a new HostAddress through the package-private
   * constructor.
   */
  public HostAddress getLocalNetworkAddress() {
    return new HostAddress(NativeEthernetInterface.jgetLocalNetworkAddress(handle));
  }

  public HostAddress getNetworkMask() {
    return new HostAddress(NativeEthernetInterface.jgetNetworkMask(handle));
  }

  /**
   * ip, mask and gw are native handles, such as the value of HostAddress.getHandle(); dns and
   * secondaryDns are passed through as given.
   */
  public boolean setIpConfWithHandles(int index, boolean dhcp, boolean fixed, long ip, long mask, long gw, int[] dns, int[] secondaryDns) {
    return NativeEthernetInterface.jsetIpConfWithHandles(handle, index, dhcp, fixed, ip, mask, gw, dns, secondaryDns);
  }

}
