/*
 * Wraps a firmware-management interface handle. The constructor registers this object for native
 * progress callbacks and keeps the returned token, which finalize() passes back to unregister.
 * Progress reports are resolved to a device through the XHL singleton and passed synchronously to
 * each DeviceDataListener. The remaining methods forward version, date and update queries to
 * native code, some of them per FirmwareChannel.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeFirmwareManagementInterface;

import java.util.ArrayList;

public class XHL_FirmwareManagementInterface extends XHL_Interface{
	private long callbackHandle;
	/**
	 * Package-private, so other classes in this package can add listeners directly.
	 */
	ArrayList<DeviceDataListener> listeners;
	public XHL_FirmwareManagementInterface(long handle) {
		super(handle);
		listeners=new ArrayList<DeviceDataListener>();
		callbackHandle=NativeFirmwareManagementInterface.jaddCallBackOnProgress(handle,this);		
	}
	/**
	 * Convert a BCD coded version to a string.
	 * @param bcdVersion BCD coded version
	 * @return The version as a string.
	 */
	public static String bcdVersionToString(int bcdVersion){
		return NativeFirmwareManagementInterface.jBCDVersionToString(bcdVersion);
	}
	//called by jni
	private void onFirmwareUpdatingProgress(long deviceHandle,int currentProgress,int totalProgress, String message){
		XHL_Device device=null;
		// Stops at the first matching handle; with no match, listeners receive a null device.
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

	public boolean canUpdateAllFirmwares(){
		return NativeFirmwareManagementInterface.jcanUpdateAllFirmwares(handle);
	}
	public long getDeviceFirmwareDate(){
		return NativeFirmwareManagementInterface.jgetDeviceFirmwareDate(handle);
	}
	public int getDeviceFirmwareVersion(){
		return NativeFirmwareManagementInterface.jgetDeviceFirmwareVersion(handle);
	}
	public long getLibraryFirmwareDate(FirmwareChannel channel){
		// Sends the channel's int value, so a null channel throws NullPointerException.
		return NativeFirmwareManagementInterface.jgetLibraryFirmareDate(handle,channel.getValue());
	}
	@Override
	public void finalize(){
		NativeFirmwareManagementInterface.jremoveCallBackOnProgress(handle,callbackHandle);
		callbackHandle=0;
	}
	public int getLibraryFirmwareVersion(FirmwareChannel channel){
		return NativeFirmwareManagementInterface.jgetLibraryFirmareVersion(handle, channel.getValue());
	}
	public boolean updateAllFirmwares(){
		return NativeFirmwareManagementInterface.jupdateAllFirmwares(handle);
	}
}
