/*
 * Abstract policy that a subclass supplies: boolean answers for device enumeration and opening
 * choices, per-bus support, and the Android Context and UsbManager. Integer bus type values are
 * mapped to BtDeviceType, falling back to BT_Unknown, before the abstract overloads are consulted.
 */
package com.gartaro.xhl;

import android.content.Context;
import android.hardware.usb.UsbManager;

public abstract class XHL_SoftwareProfile {
	protected abstract boolean canPartialOpenWrongDongleDevice();

	protected abstract boolean enumerateCloseAllDevices();

	protected abstract boolean enumerateUsedDevice();

	protected abstract boolean enumerateWrongNapDevice();

	protected abstract boolean shouldBeDeletedByXHL();

	protected abstract boolean shouldPerformLocaldatabaseNapTest();

	protected abstract boolean shouldPerformServerDataBaseNapTest();

	private boolean getBusSupport(int busTypeValue){
		BtDeviceType btDeviceType=BtDeviceType.BT_Unknown;
		for (BtDeviceType btt:BtDeviceType.values()){
			if(btt.getValue()==busTypeValue){
				btDeviceType=btt;
				break;
			}
		}
		boolean supported= getBusSupport(btDeviceType);
		// When BT_DasUsb support is confirmed, the XHL_AndroidUsbBus instance is obtained with the
		// subclass's Context and UsbManager, so both must be ready by then.
		if(btDeviceType==BtDeviceType.BT_DasUsb&&supported){
			XHL_AndroidUsbBus.getInstance(getContext(),getUsbManager());
		}
		return supported;
	}

	protected abstract boolean getBusSupport(BtDeviceType busType);
	protected abstract Context getContext();
	protected abstract UsbManager getUsbManager();
	protected boolean updateDeviceListOnManualChange(int busTypeValue){
		BtDeviceType btDeviceType=BtDeviceType.BT_Unknown;
		for (BtDeviceType btt:BtDeviceType.values()){
			if(btt.getValue()==busTypeValue){
				btDeviceType=btt;
				break;
			}
		}
		return updateDeviceListOnManualChange(btDeviceType);
	}
	protected abstract boolean updateDeviceListOnManualChange(BtDeviceType busType);
}
