/*
 * Subclass of XHL_Interface that only passes its native handle to the superclass.
 */
package com.gartaro.xhl;

public class ServiceInterface extends XHL_Interface {

  public ServiceInterface(long handle) {
    super(handle);
  }

}
