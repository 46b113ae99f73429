/*
 * Wraps a remote-control interface handle and registers with native code for connection and
 * property callbacks, which are relayed synchronously to ServiceListener instances; finalize()
 * unregisters using the stored token.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeRemoteControlInterface;

import java.util.ArrayList;

public class XHL_RemoteControlInterface extends XHL_Interface {
	private ArrayList<ServiceListener> listeners;
	private long listenerHandle;
	public XHL_RemoteControlInterface(long handle) {
		super(handle);		
		listenerHandle=NativeRemoteControlInterface.jaddListener(handle,this);
		listeners=new ArrayList<ServiceListener>();
	}
	private void onConnexionClosed(int code) {	
		for (ServiceListener listener:listeners){
			listener.onServiceCode(code);
		}
	}
	private void onPropertyChange(String id, int value) {
		for (ServiceListener listener:listeners){
			listener.onServiceValue(id, value);
		}
	}
	/**
	 * The String overload goes to onServiceText and the int overload to onServiceValue, so a
	 * property's value type decides which listener method runs.
	 */
	private void onPropertyChange(String id, String value) {
		for (ServiceListener listener:listeners){
			listener.onServiceText(id, value);
		}	
	}
	@Override
	public void finalize(){
		NativeRemoteControlInterface.jremoveListener(handle, listenerHandle);
		listenerHandle=0;
	}

}
