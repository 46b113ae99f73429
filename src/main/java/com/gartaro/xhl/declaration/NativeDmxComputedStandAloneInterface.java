/*
 * Declares static native methods on a computed stand-alone handle. Two size queries return longs.
 * The other five return booleans: entering and leaving stand-alone mode, writing an empty or demo
 * show, and erasing the show.
 */
package com.gartaro.xhl.declaration;

public class NativeDmxComputedStandAloneInterface {
	public static final native 	long	jgetMaxChannelCount		(long	                        jlibDmxComputedStandAlone	);
	public static final native 	long	jgetMaxShowSize			(long	                        jlibDmxComputedStandAlone	);
	public static final native 	boolean	jenterStandAloneMode	(long	                        jlibDmxComputedStandAlone	);
	public static final native 	boolean	jleaveStandAloneMode	(long	                        jlibDmxComputedStandAlone	);

	public static final native 	boolean	jwriteEmptyShow			(long	                        jlibDmxComputedStandAlone	);
	public static final native 	boolean	jwriteDemoShow			(long	                        jlibDmxComputedStandAlone	);
	public static final native 	boolean	jeraseShow				(long	                        jlibDmxComputedStandAlone	);
}
