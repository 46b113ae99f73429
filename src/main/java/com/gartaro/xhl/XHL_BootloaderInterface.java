package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeBootloaderInterface;

import java.util.ArrayList;

public class XHL_BootloaderInterface extends XHL_Interface {
	private ArrayList<DeviceDataListener> listeners;
	public XHL_BootloaderInterface(long handle) {
		super(handle);		
		NativeBootloaderInterface.jaddCallBackOnProgress(handle,this);
		listeners=new ArrayList<DeviceDataListener>();
	}
	/**
	 * Receives progress from native code through the callback registered in the constructor.
	 */
	private void onFirmwareUpdatingProgress(long deviceHandle,int currentProgress,int totalProgress, String message){
		XHL_Device device=null;
		// If no handle matches, device ends as the last device in the list, and stays null only
		// when the list is empty.
		for (int i=0;i<XHL.getInstance().getDeviceCount();i++){
			device=XHL.getInstance().getDevice(i);
			if(device.getHandle()==deviceHandle){
				break;
			}
		}
		for (DeviceDataListener list:listeners){
			list.onDeviceData(device,currentProgress,totalProgress,message);
		}
	}
	public boolean exitBootloader(){
		return exitBootloaderMode(true);
	}
	public boolean exitBootloaderMode(boolean reset){
		return NativeBootloaderInterface.jexitBootloaderMode(handle, reset);
	}

	public boolean updateFirmware(FirmwareChannel bLChannel){
		return NativeBootloaderInterface.jupdateFirmware(handle,bLChannel.getValue());
	}
}
