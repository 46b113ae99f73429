/*
 * Extends the Art-Net wrapper with new-port notifications. The constructor registers this object
 * with native code, onNewPort resolves the device handle and passes the status and detail codes to
 * each DeviceStatusListener on a new thread, and finalize() unregisters.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeVirtualArtNetInterface;

import java.util.ArrayList;

public class XHL_VirtualArtNetInterface extends XHL_ArtNetInterface {
	private ArrayList<DeviceStatusListener> newPortListeners;
	private long newPortListenerHandle;

	public XHL_VirtualArtNetInterface(long handle) {
		super(handle);
		// newPortListeners exists before registering with native code, so a callback arriving
		// this early finds it.
		newPortListeners=new ArrayList<DeviceStatusListener>();
		newPortListenerHandle=NativeVirtualArtNetInterface.jaddNewPortListener(handle, this);
	}
	//called by jni
	private void onNewPort(long deviceHandle, int code,int param) {
		final XHL_Device foundDevice;
		final int status=code;
		final int detail=param;		
		XHL_Device tmpDev=null;
		// There is no break here, so the last device with this handle is used; if none is found,
		// nothing is notified.
		for (int i=0;i<XHL.getInstance().getDeviceCount();i++){
			if(XHL.getInstance().getDevice(i).getHandle()==deviceHandle){
				tmpDev=XHL.getInstance().getDevice(i);
			}
		}
		if(tmpDev==null){
			return;
		}else{
			foundDevice=tmpDev;
		}	

		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				synchronized(newPortListeners){
					for (DeviceStatusListener listener:newPortListeners){
						listener.onDeviceStatus(foundDevice,status,detail);
					}
				}
			}
		}
				);
		thread.start();	
	}	

	@Override
	protected void finalize() throws Throwable { 
		super.finalize();
		newPortListeners.clear();		
		NativeVirtualArtNetInterface.jremoveNewPortListener(handle, newPortListenerHandle);
		newPortListenerHandle=0;
	}
}
