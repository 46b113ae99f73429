/*
 * Declares static native methods that build an address handle from four bytes and turn a handle
 * into a string. Java bytes are signed, so octets above 127 are passed as negative values.
 */
package com.gartaro.xhl.declaration;

public class NativeHostAddress {
	public static final native long	jXHL_HostAddress1(byte jlibOctet1,byte jlibOctet2,byte jlibOctet3,byte jlibOctet4);
	public static final native String jtoString		(long	jlibHostAddressHandle);
}
