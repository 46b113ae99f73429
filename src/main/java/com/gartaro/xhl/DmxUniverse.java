/*
 * Wraps a native DMX universe handle. IoMode maps each mode to its native integer; getIoMode turns
 * the native value back into a constant, while setIoMode and sendDmx pass values straight to
 * native code.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxUniverse;

public class DmxUniverse {

  public enum IoMode {
    XHL_NotSet(-1), XHL_Input(0), XHL_Output(1), XHL_SelfTest(2), XHL_EventInput(3), XHL_RDM(4);

    private final int value;

    private IoMode(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  long handle;

  public DmxUniverse(long handle) {
    this.handle = handle;
  }

  /**
   * Queries native code again for each constant and compares the result with that constant's
   * value. It returns the first match, or null if the native value matches no constant.
   */
  public IoMode getIoMode() {
    int i = 0;
    for (i = 0; i < IoMode.values().length; i++) {
      if (IoMode.values()[i].getValue() == NativeDmxUniverse.jgetIoMode(handle))
        return IoMode.values()[i];
    }
    return null;
  }

  /**
   * Sends the buffer's native handle, so dmxbuffer must not be null.
   */
  public boolean sendDmx(DmxBuffer dmxbuffer) {
    return NativeDmxUniverse.jsendDmx(handle, dmxbuffer.getHandle());
  }

  /**
   * iomode must not be null because its getValue is called directly.
   */
  public boolean setIoMode(IoMode iomode) {
    return NativeDmxUniverse.jsetIoMode(handle, iomode.getValue());
  }

}
