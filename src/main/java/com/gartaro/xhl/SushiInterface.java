/*
 * Forwards queries for the inherited native handle and adapts their results. Methods that return
 * lists accept only an ArrayList from native code. The pending date is converted from seconds into
 * a Date.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSushiInterface;

import java.util.ArrayList;
import java.util.Date;

public class SushiInterface extends XHL_Interface {

  public SushiInterface(long handle) {
    super(handle);
  }

  /**
   * Passes the media index to native jformatGFS. It returns null unless the result is an
   * ArrayList, whose elements are cast without checking.
   */
  public ArrayList<String> getFormattedGfs(int uiMediaSd) {

    Object oResult;
    oResult = NativeSushiInterface.jformatGFS(handle, uiMediaSd);
    if (oResult == null)
      return null;
    if (oResult instanceof ArrayList<?>) {
      return (ArrayList<String>) oResult;
    }
    return null;
  }

  public long getOffLineAuthorisedTime() {
    return NativeSushiInterface.jgetOffLineAuthorisedTime(handle);
  }

  @SuppressWarnings("deprecation")
  public Date getPendingDate() {
    // A native value of -1 yields null. Any other value, for example 1000, becomes a Date 1000000
    // ms after the epoch.
    long result = NativeSushiInterface.jgetPendingDate(handle);
    if (result == -1)
      return null;

    // native value is in seconds
    Date d = new Date(result * 1000L);

    return d;

  }

  public long getUnsetTime() {
    return -1;
  }

  /**
   * Same rule as getFormattedGfs: a null or non-ArrayList result gives null, and the elements are
   * not checked to be Gfs.
   */
  public ArrayList<Gfs> getAllGfs() {
    Object oResult;
    oResult = NativeSushiInterface.jreadAllGfs(handle);
    if (oResult == null)
      return null;
    if (oResult instanceof ArrayList<?>) {
      return (ArrayList<Gfs>) oResult;
    }
    return null;
  }

}
