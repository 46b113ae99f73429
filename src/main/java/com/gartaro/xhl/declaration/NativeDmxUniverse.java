/*
 * Declares static native methods on a universe handle that send a buffer handle and set or read an
 * int I/O mode.
 */
package com.gartaro.xhl.declaration;

public class NativeDmxUniverse {
	public static final native 	boolean	jsendDmx	(long	jlibDmxUniverse	, long	jlibDmxBuffer);
	public static final native 	boolean	jsetIoMode	(long	jlibDmxUniverse	, int   jlibIoMode	);
	public static final native 	int		jgetIoMode	(long	jlibDmxUniverse	                	);
}
