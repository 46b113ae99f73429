/*
 * Declares static native methods for firmware. They attach and detach a progress callback and read
 * the firmware version and date, both for the device and for the library by device type. They also
 * turn a version into text, and check for and run an update of all firmwares.
 */
package com.gartaro.xhl.declaration;

public class NativeFirmwareManagementInterface {
	public static final native 	long 	jaddCallBackOnProgress	    (long                                                   jlibFirmwareManagementInterface,
                                                                                                                                            Object                                                  jlibOnProgressCallBack);
	/**
	 * Takes a long callback handle, the type jaddCallBackOnProgress returns, so keep that value to
	 * detach the callback.
	 */
	public static final native 	void 	jremoveCallBackOnProgress   (long                                                   jlibFirmwareManagementInterface,
                                                                                                                                            long                                                    jlibOnProgressCallBack);
	/**
	 * jgetDeviceFirmwareVersion and jgetLibraryFirmareVersion both return an int, the type this
	 * method takes, so either version can be turned into text here.
	 */
	public static final native 	String	jBCDVersionToString		    (int                                                    jlibBCDVersion			);
	public static final native 	int	    jgetDeviceFirmwareVersion   (long                                                    jlibFirmwareManagementInterface);
	public static final native 	long	jgetDeviceFirmwareDate      (long                                                    jlibFirmwareManagementInterface);
	
	public static final native 	boolean	    jcanUpdateAllFirmwares      (long                                               jlibFirmwareManagementInterface	);
	public static final native 	boolean	    jupdateAllFirmwares	        (long                                               jlibFirmwareManagementInterface);
	// return the library embedded firmware version for an XHLDeviceType
	public static final native 	int	jgetLibraryFirmareVersion (long	jlibHandle, int	jlibType);
	/**
	 * Counterpart of jgetLibraryFirmareVersion for the date: it takes the same handle and type
	 * code and returns a long, as jgetDeviceFirmwareDate does.
	 */
	public static final native 	long jgetLibraryFirmareDate	(long	jlibHandle, int	jlibType);
}
