/*
 * Wraps a native interface handle as the RTC interface and adds nothing to the base class.
 */
package com.gartaro.xhl;

public class RtcInterface extends XHL_Interface {

	public RtcInterface(long handle) {
		super(handle);
	}


}
