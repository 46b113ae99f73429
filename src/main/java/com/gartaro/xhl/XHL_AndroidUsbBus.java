/*
 * Keeps one process-wide bridge between Android's USB host service and a native bus object. The
 * singleton registers a broadcast receiver and then hands itself to native code, which returns the
 * handle used in every later native call. Attach, detach and permission broadcasts are acted on
 * only for vendor id 0x6244. A device that already has permission becomes an
 * XHL_AndroidUsbTransfert and is announced to the native side. A device without permission
 * triggers a system request plus a polling thread that rebroadcasts a custom action once access is
 * granted. The transferts list caches one wrapper per UsbDevice.
 */
package com.gartaro.xhl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.gartaro.xhl.XHL.ErrorCode;
import com.gartaro.xhl.declaration.NativeAndroidUsbBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class XHL_AndroidUsbBus extends NativeObjectBase
{
	/**
	 * Created on the first getInstance call and returned unchanged afterwards, so the receiver and
	 * the native bus are built once.
	 */
	private static XHL_AndroidUsbBus instance = null;
	private UsbManager usbManager;
	private Context context;
	/**
	 * Handle returned by jcreateUsbBus; passed back on every arrive, left and add call so native
	 * code can find its bus.
	 */
	private long nativeBusHandle;
	/**
	 * One PendingIntent reused for every requestPermission call; the system adds the device and
	 * grant extras when it fires it back as ACTION_USB_PERMISSION.
	 */
	private PendingIntent permissionIntent;

	public BroadcastReceiver usbReceiver;
	  /**
	   * Holds at most one wrapper per device as long as entries are added only through
	   * findOrCreateTransfert.
	   */
	  private ArrayList<XHL_AndroidUsbTransfert> transferts;

	/**
	 * requestPermissionAndWait waits on this monitor, and the receiver sets the two flags below
	 * and notifies while holding it, so the flags are only touched under the lock.
	 */
	private Object permissionLock = new Object(); // utilisé aussi pour la notification
	private boolean permissionReplied = false;
	private boolean permissionGranted = false;

	private XHL_AndroidUsbBus(Context context, UsbManager usbManager)
	{
		this.usbManager = usbManager;
		this.context = context;
		this.transferts = new ArrayList<XHL_AndroidUsbTransfert>();
		// Dispatches on the intent action. The permission branch marks a reply and notifies even
		// when the device extra is missing, so a waiting requestPermissionAndWait wakes with
		// permissionGranted still false from its reset.
		this.usbReceiver = new BroadcastReceiver() {

		    @Override
		    public void onReceive(Context context, Intent intent) {
		        Log.d("XHL","onReceive");
		        String action = intent.getAction();
		        if (ACTION_USB_PERMISSION.equals(action)) {
		            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		            Log.d("XHL","ACTION_USB_PERMISSION  ");
		            synchronized (permissionLock) {

			            if (device != null) {

				            Log.d("XHL","ACTION_USB_PERMISSION  " +device.toString());
			                // The extra defaults to false, so a missing extra counts as a denial.
			                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

				                Log.d("XHL","permission OK " + device);
			                	permissionGranted = true;
			                } else {

				                Log.d("XHL","permission denied by user for device " + device);
			                	permissionGranted = false;
			                }
			            }  else {

			            	Log.d("XHL","cannot find device we ask for permission");
			            }

		                permissionReplied = true;
		                Log.d("XHL","userPermissionLock Notify!" + device);
		                // Wakes the single thread blocked in requestPermissionAndWait, which then
		                // reads the flags once it regains the lock.
		                permissionLock.notify();
		            }
		        } else if (XHL_USB_DEVICE_ARRIVED_WITH_PERMISSION.equals(action)) {
		        	// An USB device was connected and permissions are granted.
			        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			        // Any other vendor id, or a missing device extra, is only logged.
			        if ((device != null) && (device.getVendorId() == 0x6244)) {
				        Log.d("XHL", "Device arrived with permission " + device);
				        // Checked again before announcing, because native code will open the
				        // device through openConnection, and that call refuses devices without
				        // permission.
				        if (XHL_AndroidUsbBus.this.usbManager.hasPermission(device)) {
					        onDeviceArrived(device);
				        } else {
					        Log.d("XHL", "Error: Intent ACTION_USB_DEVICE_ARRIVED_WITH_PERMISSION fired, but device does not have permissions ... !");
				        }
			        } else {
				        Log.i("XHL", "Non-GartaRo device arrived with permission: " + device + " - ignoring");
			        }

			    }

		        else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			        if ((device != null) && (device.getVendorId() == 0x6244)) {
				        Log.d("XHL", "New device connected : " + device.toString());
				        if (XHL_AndroidUsbBus.this.usbManager.hasPermission(device)) {
					        onDeviceArrived(device);
				        } else {
					        Log.d("XHL", "Device arrived but no permission to use it");
					        // The poller starts before the request so it is already watching when
					        // the user answers. If hasPermission turns true within 20 s, it
					        // broadcasts XHL_USB_DEVICE_ARRIVED_WITH_PERMISSION, which re-enters
					        // this receiver and reaches onDeviceArrived.
					        WaitForPermissionThread thread = new WaitForPermissionThread(device, 20000);
					        thread.start();
					        // We want permission to use this usb device
					        XHL_AndroidUsbBus.this.usbManager.requestPermission(device, permissionIntent);
				        }
				    } else {
					    Log.i("XHL", "Non-GartaRo device connected : " + device + " - ignoring");
				    }

		        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			        if ((device != null) && (device.getVendorId() == 0x6244)) {
				        Log.d("XHL", "Device disconnected");
				        findTransfert(device);
				        // The device name is the same path string given at arrival, which lets the
				        // native side match the transfer that left.
				        NativeAndroidUsbBus.jandroidUsbTransfertLeft(
						        nativeBusHandle,
						        device.getDeviceName()
				        );
			        } else {
					    Log.i("XHL", "Non-GartaRo device disconnected : " + device + " - ignoring");
				    }
		        } else {
			        Log.d("XHL", "Uncaught action: " + action.toString());
		        }
		    }
		};

		permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(XHL_USB_DEVICE_ARRIVED_WITH_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.EXTRA_DEVICE);
		filter.addAction(UsbManager.EXTRA_PERMISSION_GRANTED);

	    // Registered for the lifetime of the singleton, so the context given to getInstance stays
	    // referenced.
	    this.context.registerReceiver(usbReceiver, filter);
	}

	/**
	 * Finds a connected device by vid, pid and serial, where an unreadable serial matches only an
	 * empty string. It returns the cached wrapper if one exists. Otherwise it creates and caches
	 * one, then blocks up to 20 s polling for permission, and returns the wrapper whether or not
	 * permission arrived. Returns null when nothing matches.
	 */
	private XHL_AndroidUsbTransfert getUsbTransfertWith(int VID, int PID, String serial) { // retourne pour le vid/pid
		
		HashMap<String, UsbDevice> con_devices = usbManager.getDeviceList();
        Iterator<UsbDevice> device_iterator = con_devices.values().iterator(); //iterator over each connected device
       
        UsbDevice device; // the actual device
        
        while(device_iterator.hasNext()){   //loop through all connected devices
        	
            device = device_iterator.next();
            
            if((device.getVendorId() != VID)||(device.getProductId() != PID)) // not the one we want
            	continue;
            
            String str_serial = readSerialNumber(device);
            
            if(str_serial == null)
            	str_serial = "";
            
            if(str_serial.compareTo(serial) == 0)
            {
            	// get corresponding transfer
            	XHL_AndroidUsbTransfert transfer = findTransfert(device);
            	if(transfer != null) // already have the device
            		return transfer;
            	
            	transfer = findOrCreateTransfert(device);

                Log.d("XHL", "Waiting for permission to use device: " + device.toString());
            	waitForPermission(device, 20000);

            	return transfer;
            }
        }

        return null;
	}
	
	/**
	 * Reuses the wrapper whose UsbDevice equals this one, else appends a new one. A new wrapper
	 * has no connection until its open() is called.
	 */
	private XHL_AndroidUsbTransfert findOrCreateTransfert(UsbDevice device) {

		XHL_AndroidUsbTransfert transfer = findTransfert(device);
		if(transfer != null) //already in list!
		{
			return transfer;
		}
		
		transfer = new XHL_AndroidUsbTransfert(this, device);
		transferts.add(transfer);
		
		return transfer;
	}

	/**
	 * Announces a permitted device to native code with its device name and serial, which is empty
	 * when unreadable. Returns true once the native arrive call has been made.
	 */
	private boolean onDeviceArrived(UsbDevice device) {

		String serial = readSerialNumber(device);
		if (serial == null) {
			Log.w(
					"XHL",
					"Null serial number for device " + device
			);
			serial = "";
		}

		XHL_AndroidUsbTransfert transfert = findOrCreateTransfert(device);
		if (transfert != null) {
			// Device could be created with rights
			Log.d(
					"XHL",
					"Device arrived, send to XHL"
			);
			NativeAndroidUsbBus.jandroidUsbTransfertArrive(
					nativeBusHandle,
					transfert,
					device.getDeviceName(),
					serial
			);
			return true;
		} else {
			Log.e(
					"XHL",
					"Failed to create USB transfer for device " + device
			);
			// We do nothing here (for instance to remove permissions,
			// or to relaunch a ASK_PERMISSION sequence.
		}

		return false;
	}

	/**
	 * The constructor registers the receiver first, then jcreateUsbBus receives the Java object
	 * and returns the handle stored for later native calls. Later calls ignore their arguments and
	 * return the existing instance.
	 */
	public static XHL_AndroidUsbBus getInstance(Context context, UsbManager usbManager)
	{

		XHL_AndroidUsbBus.logHeader("createUsbBus()");
		
		if(instance == null)
		{
			instance = new XHL_AndroidUsbBus(context,usbManager);
			
			instance.nativeBusHandle = NativeAndroidUsbBus.jcreateUsbBus(instance);
		}

		return instance;
	}

	static void logHeader(String header)
	{
		Log.d("XHL Android USB", "===== " + header);
	}

	/**
	 * From API 21 (above KITKAT_WATCH, API 20) the serial is read from UsbDevice. Older releases
	 * open a temporary connection, read its serial and close it, returning null if the device
	 * cannot be opened.
	 */
	private String readSerialNumber(UsbDevice device) {
		String serialNumber;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			serialNumber = device.getSerialNumber();
		} else {
			UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(
					device
			);
			if (usbDeviceConnection == null) {
				Log.d("XHL", "failed to get serial for device : " + device.toString());
				return null;
			}

			serialNumber = usbDeviceConnection.getSerial();
			usbDeviceConnection.close();
		}
		return serialNumber;
	}

	private XHL_AndroidUsbTransfert findTransfert(UsbDevice device) {
		Iterator<XHL_AndroidUsbTransfert> iterator = transferts.iterator();
		
		while(iterator.hasNext())
		{
			XHL_AndroidUsbTransfert currentTransfer = iterator.next();
			
			if(currentTransfer.getUsbDevice().equals(device))
				return currentTransfer;
		}
		
		return null;
	}

	/**
	 * Polls hasPermission once per second, returning true as soon as access is granted or false
	 * once the deadline passes. elapsedRealtime is monotonic, so wall-clock changes don't alter
	 * the wait. A 20000 ms timeout gives about 20 sleeps, and interrupts are swallowed.
	 */
	private boolean waitForPermission(UsbDevice device, long timeoutMs) {
		long deadline = SystemClock.elapsedRealtime() + timeoutMs;

		while (!usbManager.hasPermission(device)) { // waits for maximum timeout
			long now = SystemClock.elapsedRealtime();
			if (now < deadline) {
				try {
					Thread.sleep(1000);
				} catch (Throwable e) {
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Registers every connected device with vendor id 0x6244 with native code through
	 * jaddAndroidUsbTransfert, first asking the user where permission is missing (blocking up to
	 * 20 s per device). Refused or timed-out devices are skipped. Returns false only when
	 * usbManager is null, otherwise true however many devices were added. It must not run on the
	 * thread that delivers this receiver's broadcasts, or the permission reply cannot arrive
	 * before the wait ends.
	 */
	public boolean fillUsbTransfert() {
		if(usbManager != null) {
			HashMap<String, UsbDevice> con_devices = usbManager.getDeviceList();
			Iterator<UsbDevice> device_iterator = con_devices.values().iterator(); //iterator over each connected device

	        UsbDevice device; // the actual device

	        while (device_iterator.hasNext()) {
                device = device_iterator.next();

				if (device.getVendorId() != 0x6244) {
                    continue;
                }

				boolean hasPermission;
				if(!usbManager.hasPermission(device))
				{
					Log.d(
							"XHL", 
							"fillUsbTransfert() for a device without permission. Ask permissions to user for device : " 
							+ device.toString()
					);
					hasPermission = requestPermissionAndWait(device);
				}
				else
					hasPermission = true;
				
				if(!hasPermission) // user refused to give rights
				{
					Log.d(
							"XHL", 
							"fillUsbTransfert() User didn't gave permissions. Do not add device " 
							+ device.toString()
					);
					continue;
				}
				
				String str_serial = readSerialNumber(device);

				if (str_serial == null) {
					str_serial = "";
				}
				
				XHL_AndroidUsbTransfert transfer = findOrCreateTransfert(device);
				if(transfer!= null)
				{
					Log.d("XHL", "registering device" + device.toString());
					
					NativeAndroidUsbBus.jaddAndroidUsbTransfert(nativeBusHandle, transfer, device.getDeviceName(), str_serial);
				}
				else
				{
					Log.d("XHL", "failed to addLibUsbTransfer" + device.toString());
				}
				
					
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Resets both flags, sends the system request and waits up to 20 s on permissionLock. The
	 * reset and the request happen inside the lock, so the answer cannot slip in before the wait:
	 * the receiver blocks on the lock until wait releases it. On timeout, or an interrupt with no
	 * reply, XHL_Error_XHL_TimeOut is recorded and false is returned.
	 */
	public boolean requestPermissionAndWait(UsbDevice device) {
        boolean granted = false;

        synchronized (permissionLock) {
            this.permissionReplied = false;
            this.permissionGranted = false;

            usbManager.requestPermission(device, this.permissionIntent);

            Log.d("XHL", "wait for permission of device " + device.toString());
            try {
                if (!this.permissionReplied) {
                    this.permissionLock.wait(20000);
                }
            } catch (InterruptedException e) {
            }

            if (!this.permissionReplied) {
	            Log.d("XHL", "wait for permission abort " + device.toString());
                XHL_SetError(ErrorCode.XHL_Error_XHL_TimeOut);
            } else {
	            Log.d("XHL", "userPermissionReplied set");
                granted = this.permissionGranted;
            }
        }

        return granted;
    }

    /**
     * Returns null with PermissionDenied when access is missing, or with UnknownError when
     * openDevice fails. The connection is stored and later closed by the wrapper that asked for
     * it.
     */
    public UsbDeviceConnection openConnection(UsbDevice device) {

		if(!usbManager.hasPermission(device)) {
			XHL_SetError(ErrorCode.XHL_Error_System_PermissionDenied);
			return null;
		}

		UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
		if(usbDeviceConnection == null)
			XHL_SetError(ErrorCode.XHL_Error_UnknownError);
		
		return usbDeviceConnection;
	}

	/**
	 * Called from the wrapper's destroyed(); afterwards findTransfert no longer returns it, and
	 * the same device gets a fresh wrapper.
	 */
	public void removeTransfert(XHL_AndroidUsbTransfert usbTransfer) {
		transferts.remove(usbTransfer);
	}

	/**
	 * The first action names the permission reply; the second is broadcast by
	 * WaitForPermissionThread once access is granted.
	 */
	public static final String ACTION_USB_PERMISSION = "com.gartaro.xhl.USB_PERMISSION";
	public static final String XHL_USB_DEVICE_ARRIVED_WITH_PERMISSION = "com.gartaro.xhl.USB_DEVICE_ARRIVED_WITH_PERMISSION";

	/**
	 * Used after an attach without permission. It checks hasPermission every 100 ms for up to
	 * timeoutMillis, and on success broadcasts the custom arrival action so arrival handling runs
	 * on the receiver. On timeout it ends without broadcasting.
	 */
	private class WaitForPermissionThread extends Thread
	{
	    private UsbDevice device;
	    private long timeoutMillis;

	    public WaitForPermissionThread(UsbDevice device, long timeoutMillis )
	    {
	        this.device = device;
	        this.timeoutMillis = timeoutMillis;
	    }

	    @Override
	    public void run()
	    {

	        if(this.device == null)
	        {
	            Log.e("XHL", "[WaitForPermissionThread] Invalid argument. Null device");
	            return ;
	        }

	        long startTimeMillis = System.currentTimeMillis();
	        long elapsedMillis;

	        do
	        {
	            elapsedMillis = System.currentTimeMillis() - startTimeMillis;
	            try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

	        }while(!XHL_AndroidUsbBus.this.usbManager.hasPermission(this.device) && elapsedMillis < this.timeoutMillis) ;

	        // Checked once more because the loop can end either on a grant or on the timeout.
	        if(XHL_AndroidUsbBus.this.usbManager.hasPermission(this.device))
	        {
	            Log.d("XHL", "[WaitForPermissionThread] User gave the permission to " + this.device);

	            Intent intent = new Intent();
	            intent.setAction(XHL_AndroidUsbBus.XHL_USB_DEVICE_ARRIVED_WITH_PERMISSION);
	            intent.putExtra(UsbManager.EXTRA_DEVICE, this.device);

	            XHL_AndroidUsbBus.this.context.sendBroadcast(intent);
	        }
	                
	    }

	}

}
