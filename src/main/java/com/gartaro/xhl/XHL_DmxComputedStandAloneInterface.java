/*
 * Wraps a computed stand-alone DMX interface handle. The public methods forward show and mode
 * commands to native code, and stand-alone reading progress, reported with a device handle, is
 * resolved to a device and passed synchronously to each DeviceErrorListener.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxComputedStandAloneInterface;

import java.util.ArrayList;

public class XHL_DmxComputedStandAloneInterface extends XHL_Interface {
	private ArrayList<DeviceErrorListener> listeners;
	public XHL_DmxComputedStandAloneInterface(long handle) {
		super(handle);
		listeners=new ArrayList<DeviceErrorListener>();
	}
	private void onStandAloneReadingProgress(long deviceHandle,int currentProgress,int totalProgress, String message){
		XHL_Device device=null;
		// Takes the first device with a matching handle; with no match, device stays null and
		// listeners still receive it.
		for (int i=0;i<XHL.getInstance().getDeviceCount();i++){
			if(XHL.getInstance().getDevice(i).getHandle()==deviceHandle){
				device=XHL.getInstance().getDevice(i);
				break;
			}
		}
		for (DeviceErrorListener listener:listeners){
			listener.onDeviceError(device,currentProgress, totalProgress,message);
		}
	}
	public boolean enterStandAloneMode(){
		return NativeDmxComputedStandAloneInterface.jenterStandAloneMode(handle); 
	}
	public boolean eraseShow(){
		return NativeDmxComputedStandAloneInterface.jeraseShow(handle);
	}
	public int getMaxChannelCount(){
		return (int)NativeDmxComputedStandAloneInterface.jgetMaxChannelCount(handle);
	}
	public long getMaxShowSize(){
		return NativeDmxComputedStandAloneInterface.jgetMaxShowSize(handle);
	}

	public boolean leaveStandAloneMode(){
		return NativeDmxComputedStandAloneInterface.jleaveStandAloneMode(handle);
	}
	@Override
	public void finalize(){
		listeners.clear();
		listeners=null;
	}
	public boolean writeDemoShow(){
		return NativeDmxComputedStandAloneInterface.jwriteDemoShow(handle);
	}
	public boolean writeEmptyShow(){
		return NativeDmxComputedStandAloneInterface.jwriteEmptyShow(handle);
	}

}
