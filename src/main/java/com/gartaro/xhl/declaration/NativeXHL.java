/*
 * Declares the top-level static native methods. jXHL takes no argument and returns a long. Most of
 * the other methods take a long handle first, while jgetBackEndVersionNumber and jgetVersionName
 * take none. The calls cover enumeration (blocking and async), device count and lookup, error
 * reporting, callbacks, network refresh and software registration.
 */
package com.gartaro.xhl.declaration;

public class NativeXHL {

	public static final native long jXHL();
	public static final native boolean jinitializeSushi(long jlibHandle);
	/**
	 * The index is a long, the same type jgetDeviceCount returns. The result is a long, the type
	 * the NativeDevice methods take first.
	 */
	public static final native long jgetDevice(long jlibHandle, long jindex);
	public static final native boolean jenumerate(long jlibHandle);

	public static final native boolean jenumerateAsyncIsRunning(long jlibHandle);
	public static final native boolean jenumerateAsyncWaitFor(long jlibHandle);

	public static final native long jgetDeviceCount(long jlibHandle);
	public static final native int jgetLastError(long jlibHandle);
	public static final native String jgetLastErrorDescription(long jlibHandle);
	public static final native long jaddCallBackEnumerate(long jlibHandle, Object jlibCallBack);
	public static final native long jaddCallBackHotPlug(long jlibHandle, Object jlibCallBack);
	public static final native int jgetBackEndVersionNumber ();
    public static final native String jgetVersionName ();
	public static final native void	jrefreshNetworksList(long jlibHandle);
	/**
	 * Passes an int application name, a version string and a device callback object together in a
	 * single call.
	 */
	public static final native void	jsetSoftware(long jlibHandle, int japp_name, String japp_version, Object jdevice_callback);
}
