/*
 * Declares static native methods on a bootloader interface handle: registering a progress callback
 * object, which returns a long, updating firmware, and leaving bootloader mode. Each method takes
 * a long handle first, and the two action methods return a boolean.
 */
package com.gartaro.xhl.declaration;

public class NativeBootloaderInterface {
	public static final native 	long 	jaddCallBackOnProgress	(long                                                   jlibBootloaderInterfaceHandle,
                                                                    Object                                                 jcallback);

    	/**
    	 * The channel is passed to native code as is; false reports failure.
    	 */
    	public static final native 	boolean jupdateFirmware					(long                                                   jlibHandle,  int jchannel);
    	public static final native 	boolean jexitBootloaderMode                   (long                                                   jlibHandle, boolean jresetAndRestartSoftware );
}
