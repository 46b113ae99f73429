/*
 * Wraps one Android UsbDevice for native code. open() gets a connection through the parent bus,
 * indexes the endpoints of interface 0 by address, and on API 26+ starts a thread that drains
 * completed UsbRequests. Synchronous control and bulk transfers return a byte count, or -1 after
 * recording an error code. Queued async requests live in mAsyncRequests under mAsyncRequestsLock;
 * the callback thread removes each finished one and reports it to the native object given to
 * setCppObject. close() cancels pending requests, waits for them to drain, then clears and closes
 * the connection, which ends the callback loop.
 */
package com.gartaro.xhl;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import com.gartaro.xhl.XHL.ErrorCode;
import com.gartaro.xhl.declaration.NativeAndroidUsbTransfert;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class XHL_AndroidUsbTransfert extends NativeObjectBase
{
	private UsbDevice mUsbDevice;
	private XHL_AndroidUsbBus mParent;
	/**
	 * volatile because the callback thread reads it on every pass, and close() clears it from
	 * another thread to stop that loop.
	 */
	private volatile UsbDeviceConnection mConnection;
	private UsbInterface mInterface;
	/**
	 * Request-type bytes for vendor control transfers, device-to-host and host-to-device.
	 */
	private final int CRT_Read = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN;
	private final int CRT_Write = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
	
	/**
	 * Native peer passed to every completion callback; it stays zero until setCppObject is called.
	 */
	private long mXhlAndroidUsbTransferObj;
	/**
	 * Filled by open() and cleared by close(). Keys are full endpoint addresses with direction bit
	 * 0x80, for example 0x81 for IN endpoint 1.
	 */
	private Map<Integer, UsbEndpoint> mEndPointByAddress = new Hashtable<>();
	private Thread mCallbackThread = null;
	private final Object mAsyncRequestsLock = new Object();
	/**
	 * Keyed by endpoint address, so queueing twice on one address replaces the earlier entry in
	 * the map.
	 */
	private Map<Integer, UsbRequestWrapper> mAsyncRequests = new Hashtable<>();
	
	XHL_AndroidUsbTransfert(XHL_AndroidUsbBus parent, UsbDevice usbDevice)
	{
		this.mParent = parent;
		this.mUsbDevice = usbDevice;
	}
	
	/**
	 * Tied to API 26 (O), from which requestWait with a timeout, used by the callback thread, is
	 * available.
	 */
	public static boolean asyncBulkTransferIsSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}
	
	private int getSynchronizedAsyncRequestSize() {
		synchronized (mAsyncRequestsLock) {
			return mAsyncRequests.size();
		}
	}
	
	/**
	 * Returns false with InternalUsbError when the address is unknown, the request cannot be
	 * initialized, or queueing fails. The ByteBuffer wraps the caller's array without copying, so
	 * received data lands in buffer. The BufferEntry travels as client data for the callback
	 * thread. Queueing and the map insert share one locked block, so the callback thread cannot
	 * remove the entry before it is added.
	 */
	public boolean asyncBulkTransfer(int epAddress, byte[] buffer, int length, int timeout, long clientData) {
		
		UsbRequestWrapper req = new UsbRequestWrapper();
		
		UsbEndpoint ep = mEndPointByAddress.get(epAddress);
		boolean ret = (ep != null);
		
		if (ret) {
			if (!req.initialize(mConnection, ep)) {
				
				XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbError);
				
				return false;
			}
			
			synchronized (mAsyncRequestsLock) {
				
				ByteBuffer bytebuf = ByteBuffer.wrap(buffer, 0, length);
				BufferEntry entry = new BufferEntry(bytebuf, buffer, clientData);
				req.setClientData(entry);
				if (!req.queue(bytebuf, length)) {
					req.close();
					
					XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbError);
					
					return false;
				}
				mAsyncRequests.put(epAddress, req);
			}
		}
		if (!ret) {
			XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbError);
		}
		return ret;
	}
	
	/**
	 * Having no pending request on the address counts as success. A cancelled request stays in the
	 * map until the callback thread picks it up and reports it.
	 */
	public boolean cancelAsyncTransfer(int epAddress) {
		synchronized (mAsyncRequestsLock) {
			boolean ret = true;
			if (mAsyncRequests.get(epAddress) != null) {
				if (!mAsyncRequests.get(epAddress).cancel()){
					
					XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbError);
					ret = false;
				}
			}
			return ret;
		}
	}
	
	/**
	 * Cancels over a copy of the entries because the callback thread may shrink the map meanwhile.
	 * It then polls every 10 ms, for at most 10 s, until every request has been removed; an
	 * interrupt ends that wait early. mConnection is cleared before closing so the callback loop
	 * exits, and the join waits up to 20 s for it.
	 */
	public void close() {
		Iterator<Entry<Integer, UsbRequestWrapper>> iter = new HashSet<>(mAsyncRequests.entrySet()).iterator();
		while (iter.hasNext()) {
			int epAddress = iter.next().getKey();
			cancelAsyncTransfer(epAddress);
		}
		
		long start = System.currentTimeMillis();
		while ((getSynchronizedAsyncRequestSize() > 0) && (System.currentTimeMillis() - start < 10000)) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		
		if (mEndPointByAddress != null) {
			mEndPointByAddress.clear();
		}
		
		UsbDeviceConnection connection = mConnection;
		mConnection = null;
		if(connection != null)
		{
			connection.close();
			try {
				if (mCallbackThread != null) {
					mCallbackThread.join(20000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A negative count maps to InternalUsbErrorPipe, an IllegalArgumentException to
	 * DeviceDisconnected, and a missing connection to InternalError; each of these returns -1.
	 */
	public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout)
	{
		int ret = -1;
		try {
			if(mConnection == null)
			{
				XHL_SetError(ErrorCode.XHL_Error_XHL_InternalError);
				return ret;
			}
				
			ret = mConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);

			if(ret < 0)
			{
				XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
				return -1;
			}

		}catch(IllegalArgumentException e){
			XHL_SetError(ErrorCode.XHL_Error_XHL_DeviceDisconnected);
			return -1;
		}catch(Exception e){
			XHL_SetError(ErrorCode.XHL_Error_UnknownError);
			return -1;
		}finally{
		}
		
		return ret;
	}
	
	/**
	 * Drops this wrapper from the parent's cache, so the next lookup for the device creates a new
	 * one.
	 */
	void destroyed() {
		mParent.removeTransfert(this);
	}
	
	public String getPath()
	{
		return mUsbDevice.getDeviceName();
	}
	
	int getPid()
	{
		return mUsbDevice.getProductId();
	}
	
	/**
	 * getProductName exists from API 21; older releases get an empty string.
	 */
	public String getProductName() {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return  mUsbDevice.getProductName();
		}
		
		return "";
	}
	
	public UsbDevice getUsbDevice() {
		return mUsbDevice;
	}
	
	int getVid()
	{
		return mUsbDevice.getVendorId();
	}
	
	/**
	 * Direction is judged by bit 0x80 of the endpoint address: set means IN, clear means OUT. For
	 * example, key 0x02 matches when checkOut is true, because 0x02 & 0x80 is 0. With both flags
	 * true, any pending request is enough; with both false, the result is false.
	 */
	public boolean hasPendingAsyncTransfer(boolean checkIn, boolean checkOut) {
		if (getSynchronizedAsyncRequestSize() == 0) {
			return false;
		}
		if (checkIn && checkOut) {
			return true;
		}
		boolean foundInOut = false;
		synchronized (mAsyncRequestsLock) {
			for (Entry<Integer, UsbRequestWrapper> entry : mAsyncRequests.entrySet()) {
				if (checkIn && ((entry.getKey() & UsbConstants.USB_DIR_IN) == UsbConstants.USB_DIR_IN)) {
					foundInOut = true;
				}
				if (checkOut && ((entry.getKey() & UsbConstants.USB_DIR_IN) == UsbConstants.USB_DIR_OUT)) {
					foundInOut = true;
				}
				
				if (foundInOut) {
					break;
				}
			}
		}
		return foundInOut;
	}
	
	public boolean isAsyncBulkTransferSupported() {
		return asyncBulkTransferIsSupported();
	}
	
	public boolean isOpen()
	{
		return mConnection != null;
	}
	
	/**
	 * Must succeed before any transfer: gets a permitted connection from the parent, indexes
	 * interface 0's endpoints, and on API 26+ starts the completion thread.
	 */
	public boolean open()
	{
		mConnection = mParent.openConnection(mUsbDevice);
		
		if(mConnection == null)
		{
			return false;
		}
		
		// get interface and endpoints 
		mInterface = mUsbDevice.getInterface(0 /* Index */);
		if (mInterface == null) {
			
			XHL_SetError(ErrorCode.XHL_Error_XHL_InternalError);
			
			return false;
		}
		
		for (int i = 0; i < mInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = mInterface.getEndpoint(i);
			mEndPointByAddress.put(ep.getAddress(), ep);
		}
		
		if (isAsyncBulkTransferSupported()) {
			mCallbackThread = new Thread(new Runnable() {
				@Override
				public void run() {
					UsbRequest req;
					// Loops while mConnection is set, and the 500 ms requestWait lets it notice
					// close() within about half a second. Each finished request leaves the map
					// before the native callback, so a new transfer queued from inside the
					// callback is not removed. A zero-length array or a missing BufferEntry is
					// reported as cancelled with 0 bytes; otherwise the buffer position is the
					// byte count.
					do {
						if (mConnection != null) {
							
							try {
								req = mConnection.requestWait(500);
								if(req != null && req.getEndpoint() != null) {
									int epAddress = req.getEndpoint().getAddress();
									synchronized (mAsyncRequestsLock) {
										mAsyncRequests.remove(epAddress);
									}
									
									BufferEntry entry = (BufferEntry) req.getClientData();
									if (entry != null) {
										if (entry.getBytes().length == 0) {
											NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
													mXhlAndroidUsbTransferObj,
													epAddress,
													XHL.ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getCode(),
													0,
													entry.getBytes(),
													entry.getTimestamp()
											);
										} else {
											NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
													mXhlAndroidUsbTransferObj,
													epAddress,
													XHL.ErrorCode.XHL_Error_NoError.getCode(),
													entry.getBuffer().position(),
													entry.getBytes(),
													entry.getTimestamp()
											);
										}
									} else {
										NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
												mXhlAndroidUsbTransferObj,
												epAddress,
												XHL.ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getCode(),
												0,
												new byte[0],
												0
										);
									}

								}
							} catch (Exception e) {
								Log.e("exception","" + e.getMessage());
							}
						}
					} while (mConnection != null);
				}
			});
			mCallbackThread.start();
		}
		return true;
	}
	
	public void setCppObject(long cppObject)
	{
		mXhlAndroidUsbTransferObj = cppObject;
	}

	/**
	 * Returns the byte count, or -1 with an error code when there is no connection, the address is
	 * unknown, or the transfer fails or throws.
	 */
	public int syncBulkTransfer(int epAddress, byte[] buffer, int length, int timeout)
	{
		
		int ret = -1;
		try {
			if (mConnection == null)
			{
				XHL_SetError(ErrorCode.XHL_Error_XHL_InternalError);
			}
			else {
				
				UsbEndpoint ep = mEndPointByAddress.get(epAddress);
				if (ep == null) {
					XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbError);
					return -1;
				}
				ret = mConnection.bulkTransfer(ep, buffer, length, timeout);
				if (ret < 0) {
					XHL_SetError(ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
				}
			}
			
		}catch(IllegalArgumentException e){
			XHL_SetError(ErrorCode.XHL_Error_XHL_DeviceDisconnected);
			return -1;
		}catch(Exception e){
			XHL_SetError(ErrorCode.XHL_Error_UnknownError);
			return -1;
		}finally{
			
		}
		
		return ret;
	}
	
	/**
	 * True while a request queued on this address has not yet been taken by the callback thread.
	 */
	public boolean hasPendingAsyncTransfer(int epAddress) {
		synchronized (mAsyncRequestsLock) {
			return mAsyncRequests.get(epAddress) != null;
		}
	}
}
