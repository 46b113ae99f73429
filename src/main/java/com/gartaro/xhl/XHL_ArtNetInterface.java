/*
 * Wraps an Art-Net interface handle and relays native configuration-change callbacks to
 * DeviceAddedListener instances. The device handle is resolved through the XHL singleton's device
 * list, and listeners are notified on a new thread.
 */
package com.gartaro.xhl;

import java.util.ArrayList;

public class XHL_ArtNetInterface extends XHL_Interface {
	private ArrayList<DeviceAddedListener> listeners;
	public XHL_ArtNetInterface(long handle) {
		super(handle);		
		this.listeners=new ArrayList<DeviceAddedListener>();
	}
	//called by jni
	private void onConfigurationChanged(long deviceHandle){
		final XHL_Device foundDevice;
		XHL_Device tmpDev=null;
		// There is no break here, so with duplicate handles the last match wins; an unknown handle
		// leaves tmpDev null and no listener is notified.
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
				synchronized(listeners){
					for (DeviceAddedListener listener:listeners){
						listener.onDeviceAdded(foundDevice);
					}
				}
			}
		});
		thread.start();		
	}	
}
