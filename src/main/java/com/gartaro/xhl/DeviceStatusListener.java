/*
 * Package-private callback interface whose one method receives an XHL_Device and two integers.
 */
package com.gartaro.xhl;

interface DeviceStatusListener {

  void onDeviceStatus(XHL_Device device, int code, int param);
}
