/*
 * Declares static native methods that link Java-side USB objects to a bus kept in native code.
 * jcreateUsbBus takes a bus object and returns a long. The other three methods take a long bus
 * handle as their first argument.
 */
package com.gartaro.xhl.declaration;

public class NativeAndroidUsbBus {
    public static final native 	long	jcreateUsbBus			    (Object 												jnaiveAndroidUsbBus);
    /**
     * The device object, its name and its serial number are passed separately.
     * jandroidUsbTransfertLeft receives only the name, so the name is the one value the arrival
     * and departure calls have in common.
     */
    public static final native 	void 	jandroidUsbTransfertArrive	(long                                                   jusbBusHandle
                                                                    ,Object                                                 jusbDevice
                                                                    ,String                                                 jdeviceName
                                                                    ,String                                                 jserialNumber);
    public static final native void	jandroidUsbTransfertLeft	(long                                                   jusbBusHandle
                                                                    ,String deviceName);
    public static final native void	jaddAndroidUsbTransfert	(long                                                   jusbBusHandle
                                                                    ,Object                                                 javaTransfert
                                                                    ,String                                                 deviceName
                                                                    ,String                                                 serialNumber);
}
