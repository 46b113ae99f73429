/*
 * Callbacks for device messages and for device addition and removal, the latter two carrying an
 * error code.
 */
package com.gartaro.xhl;

public interface DeviceEventListener {
	void onMessage(SupportStatus status, String firmwareVersion, String interfaceFamily);
	void onBusDeviceAdded(BtDeviceType busType,XHL.ErrorCode errorCode);
	void onDeviceRemoved(XHL.ErrorCode errorCode);
}
