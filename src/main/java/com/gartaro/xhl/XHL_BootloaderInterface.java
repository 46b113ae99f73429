/*
 * Wraps a bootloader interface handle. The constructor registers this object for native progress
 * callbacks, which are resolved to a device and passed synchronously to each DeviceDataListener;
 * the public methods forward exit and firmware-update requests to native code.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeBootloaderInterface;

import java.util.ArrayList;

public class XHL_BootloaderInterface extends XHL_Interface {
	private ArrayList<DeviceDataListener> listeners;
	public XHL_BootloaderInterface(long handle) {
		super(handle);		
		listeners=new ArrayList<DeviceDataListener>();
		NativeBootloaderInterface.jaddCallBackOnProgress(handle,this);
	}
	private void onFirmwareUpdatingProgress(long deviceHandle,int currentProgress,int totalProgress, String message){
		XHL_Device device=null;
		// device stays null when no listed device has this handle.
		for (int i=0;i<XHL.getInstance().getDeviceCount();i++){
			if(XHL.getInstance().getDevice(i).getHandle()==deviceHandle){
				device=XHL.getInstance().getDevice(i);
				break;
			}
		}
		for (DeviceDataListener listener:listeners){
			listener.onDeviceData(device,currentProgress,totalProgress,message);
		}
	}
	public boolean exitBootloader(){
		// Same as exitBootloaderMode(true).
		return exitBootloaderMode(true);
	}
	public boolean exitBootloaderMode(boolean reset){
		return NativeBootloaderInterface.jexitBootloaderMode(handle, reset);
	}

	public boolean updateFirmware(FirmwareChannel channel){
		// Sends the channel's int value, so a null channel throws NullPointerException.
		return NativeBootloaderInterface.jupdateFirmware(handle,channel.getValue());
	}
}
