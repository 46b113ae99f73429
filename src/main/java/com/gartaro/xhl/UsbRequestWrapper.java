/*
 * Extends Android's UsbRequest so that queue first writes the given buffer and length into
 * UsbRequest's private mBuffer and mLength fields by reflection, then runs the normal queue.
 */
package com.gartaro.xhl;

import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class UsbRequestWrapper extends UsbRequest {

  @Override
  public boolean queue(ByteBuffer buffer, int length) {
    try {
      Field bufferField = UsbRequest.class.getDeclaredField("mBuffer");
      Field lengthField = UsbRequest.class.getDeclaredField("mLength");

      bufferField.setAccessible(true);
      lengthField.setAccessible(true);

      bufferField.set(this, buffer);
      lengthField.set(this, length);
    } catch (Exception e) {
      Log.e("e", e.getMessage() + "");
      throw new RuntimeException(e);
    }
    return super.queue(buffer, length);
  }
}
