/*
 * Declares static native methods that create a buffer handle, either from an existing handle or
 * with no argument, delete it, and read its size or get and set the value at an index.
 */
package com.gartaro.xhl.declaration;

public class NativeDmxSecurisedBuffer {
	public static final native 	long	jDmxSecurisedBuffer1(long	jlibDmxBuffer				);
	public static final native 	long	jDmxSecurisedBuffer2()					            	;
	public static final native 	void	jDeleteDmxSecurisedBuffer(long	jlibDmxBuffer		);
	public static final native 	long	jgetSize(long	jlibDmxBuffer						);
	public static final native 	long	jgetValue(long	jlibDmxBuffer, long	jlibBufferIndex	);
	public static final native 	void	jsetValue(long	jlibDmxBuffer, long	jlibBufferIndex, long jlibChannelValue);
}
