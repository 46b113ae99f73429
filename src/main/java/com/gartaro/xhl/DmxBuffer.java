/*
 * Wraps a DMX buffer allocated in native code. The constructors allocate it and keep the returned
 * handle, the get and set methods forward an index and a value to native code, and finalize frees
 * the buffer once the object is garbage collected.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxSecurisedBuffer;

public class DmxBuffer {

  /**
   * Raw native handle, also read through getHandle, for example by DmxUniverse.sendDmx.
   */
  long handle;

  public DmxBuffer() {
    handle = NativeDmxSecurisedBuffer.jDmxSecurisedBuffer2();
  }

  public DmxBuffer(int size) {
    handle = NativeDmxSecurisedBuffer.jDmxSecurisedBuffer1(size);
  }

  public long getHandle() {
    return handle;
  }

  /**
   * The native size is narrowed to int with a cast.
   */
  public int getSize() {
    return (int) NativeDmxSecurisedBuffer.jgetSize(handle);
  }

  public int getValue(int index) {
    return (int) NativeDmxSecurisedBuffer.jgetValue(handle, index);
  }

  public void setValue(int index, int value) {
    NativeDmxSecurisedBuffer.jsetValue(handle, index, value);

  }

  /**
   * Frees the native buffer, so any raw handle copied out through getHandle must not be used after
   * this object is collected.
   */
  @Override
  public void finalize() {
    NativeDmxSecurisedBuffer.jDeleteDmxSecurisedBuffer(handle);
  }
}
