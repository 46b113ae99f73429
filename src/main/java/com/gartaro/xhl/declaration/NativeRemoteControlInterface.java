/*
 * Declares static native methods that attach a listener object, returning a long handle, and
 * detach a listener by such a handle.
 */
package com.gartaro.xhl.declaration;

public class NativeRemoteControlInterface {
	public static final native long		jaddListener			(long	jlibRemoteControlHandle
					,Object					jnaiveRemoteControlListenerObject);
	public static final native void	jremoveListener	(long	jlibRemoteControlHandle
					,long					jlibRemoteControlListenerHandle);
}
