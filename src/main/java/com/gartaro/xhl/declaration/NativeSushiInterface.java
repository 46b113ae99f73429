/*
 * Declares static native methods on a Sushi interface handle. Two of them return long values.
 * jreadAllGfs and jformatGFS return untyped Objects, and jformatGFS also takes an int type.
 */
package com.gartaro.xhl.declaration;

public class NativeSushiInterface {
	public static final native long		jgetOffLineAuthorisedTime	(long	jlibSushiInterface	);
	public static final native long		jgetPendingDate				(long	jlibSushiInterface	);
	public static final native Object	jreadAllGfs					(long	jlibSushiInterface	);
	
	public static final native Object	jformatGFS					(long	jlibSushiInterface, int jlibType);
}
