package com.gartaro.xhl;

/**
 * Wraps a native handle and adds no methods.
 */
public class MiscInterface extends XHL_Interface {

  public MiscInterface(long handle) {
    super(handle);
  }

}
