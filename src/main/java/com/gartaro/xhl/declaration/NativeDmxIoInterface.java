/*
 * Declares static native methods that count universes and fetch one universe handle by a long
 * index.
 */
package com.gartaro.xhl.declaration;

public class NativeDmxIoInterface {
	public static final native 	long	jgetUniversesCount	(long	jlibDmxIoInterface					        );
	public static final native 	long	jgetDmxUniverse		(long	jlibDmxIoInterface,long	jlibDmxUniverseIndex	);
}
