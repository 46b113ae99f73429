/*
 * Callback interface whose one method receives an XHL_Device, two integer values and a message
 * string.
 */
package com.gartaro.xhl;

public interface DeviceErrorListener {

  void onDeviceError(XHL_Device device, int code, int param, String msg);
}
