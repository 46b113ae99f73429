/*
 * Callback contract for bus events: a reset, a device notification, and a device's bus changing.
 */
package com.gartaro.xhl;

public interface BusDeviceListener {
	void onReset();
	void onNotify(XHL_Device device,SupportStatus status,BtDeviceType busType,String firmwareVersion,String familyName);
	void onBusChange(XHL_Device device,BtDeviceType busType);
}
