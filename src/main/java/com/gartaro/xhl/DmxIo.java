/*
 * Exposes the DMX universes of a native I/O object. Each getUniverse call wraps the native
 * universe handle in a new DmxUniverse.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxIoInterface;

public class DmxIo extends XHL_Interface {

  public DmxIo(long handle) {
    super(handle);
  }

  public DmxUniverse getUniverse(int uiIndex) {
    return new DmxUniverse(NativeDmxIoInterface.jgetDmxUniverse(handle, uiIndex));
  }

  /**
   * The native count is narrowed to int with a cast.
   */
  public int getUniversesCount() {
    return (int) NativeDmxIoInterface.jgetUniversesCount(handle);
  }

}
