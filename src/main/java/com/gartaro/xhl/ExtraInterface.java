/*
 * Subclass of XHL_Interface that only passes its native handle to the superclass.
 */
package com.gartaro.xhl;

public class ExtraInterface extends XHL_Interface {

  public ExtraInterface(long handle) {
    super(handle);
  }

}
