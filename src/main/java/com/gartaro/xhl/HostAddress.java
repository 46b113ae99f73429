/*
 * Represents a network address as a native handle. The handle is created in native code either
 * from four bytes or passed in by code in this package, and toString asks native code for its text
 * form.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeHostAddress;

public class HostAddress
/**
 * @brief Class to represent a network address.
 * 
 */
{

  private long handle;

  public HostAddress(byte ucFirstByte, byte ucSecondByte, byte ucThirdByte, byte ucFourthByte) {
    handle = NativeHostAddress.jXHL_HostAddress1(ucFirstByte, ucSecondByte, ucThirdByte, ucFourthByte);
  }

  public long getHandle() {
    return handle;
  }

  public String toString() {
    return NativeHostAddress.jtoString(handle);
  }

  /**
   * Package-private, so only code in this package can wrap a handle it already holds.
   */
  HostAddress(long handle) {
    this.handle = handle;
  }

}
