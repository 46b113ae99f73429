/*
 * Declares static native methods that act on a device handle passed as a long. Most of them return
 * further long handles for per-device interfaces such as settings, bootloader, Ethernet, Wi-Fi,
 * DMX I/O and computed stand-alone. jgetInterface returns the same kind of handle, selected by an
 * int type code instead of by method name. The other methods open and close the device, attach and
 * detach a state listener, and read the owning bus type and the identity strings.
 */
package com.gartaro.xhl.declaration;

public class NativeDevice{
	public static final native 	boolean	jopen				            (long                                   jdevice,
                                                                            boolean                                jwriteOnly);
	/**
	 * jopen takes a boolean flag, but closing takes an int mode, so the mode can have more than
	 * two values.
	 */
	public static final native 	void	 jclose					        (long                                   jdevice,
                                                                            int                                     mode);
	public static final native 	long	jgetDasSettingsInterface				        (long                           jdevice);
	public static final native 	long	jgetBootloaderInterface				            (long                           jdevice);
	public static final native 	long 	jgetEthernetInterface	   					 (long                          jdevice);
	public static final native 	long 	jgetWifiInterface	   					     (long                          jdevice);
	/**
	 * Returns a long listener handle. jremoveDeviceStateChangeListener takes a long listener
	 * handle as its second argument, so keep this value to detach the listener later.
	 */
	public static final native 	long 	jaddDeviceStateChangeListener               (long                          jdevice,
                                                                                    Object                                              jlistener);
	public static final native 	void    jremoveDeviceStateChangeListener            (long                          jPtr,
                                                                                    long                                                jliblistenerHandle);
	
	
	
	public static final native 	long	jgetDmxIoInterface		        (long                                    jdevice);
	public static final native 	long	jgetDmxComputedStandAloneInterface	(long                                jdevice);
	
	/**
	 * jisInterfaceSupported takes the same handle and type code, so support can be checked before
	 * the interface handle is requested.
	 */
	public static 	final native 	long 	jgetInterface		    (long                                               jlibHandle,
                                                                    int                                                jtype);
	public static 	final native 	boolean jisInterfaceSupported	(long                                               jlibHandle,
                                                                    int                                                jtype);


	public static final native 	int		jgetOwnerBusType (long	jlibHandle);
	public static final native 	String	jgetUID			(long	jlibHandle);
	public static final native 	String	jgetDeviceName	(long	jlibHandle);
	public static final native 	String	jgetDeviceTypeName	(long	jlibHandle);

}
