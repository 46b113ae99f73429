/*
 * Declares static native methods that register a new-port callback object on an interface handle,
 * returning a long, and unregister a callback by such a long handle.
 */
package com.gartaro.xhl.declaration;

public class NativeVirtualArtNetInterface {
	public static final native long	jaddNewPortListener(long	jlibVirtualArtNetInterface
                                                                        ,Object							jnewPortCallback);
	public static final native void	jremoveNewPortListener(	long	jlibVirtualArtNetInterface
                                                                        ,long							jnewPortListenerHandle);
}
