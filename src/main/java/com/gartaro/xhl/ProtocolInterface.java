/*
 * Subclass of XHL_Interface that only passes its native handle to the superclass.
 */
package com.gartaro.xhl;

public class ProtocolInterface extends XHL_Interface {

  public ProtocolInterface(long handle) {
    super(handle);
  }

}
