/*
 * Callback interface with one method that receives an XHL_Device.
 */
package com.gartaro.xhl;

public interface DeviceAddedListener {
	void onDeviceAdded(XHL_Device device);
}
