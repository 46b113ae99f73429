/*
 * Callback interface whose one method receives an XHL_Device along with its previous and new
 * DeviceState.
 */
package com.gartaro.xhl;

public interface DeviceChangedListener {
  void onDeviceChanged(XHL_Device device, XHL_Device.DeviceState oldStatus, XHL_Device.DeviceState newStatus);
}
