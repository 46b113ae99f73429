package com.gartaro.xhl.declaration;

public class NativeVirtualArtNetInterface {
	/**
	 * The returned handle is what jremoveNewPortListener expects.
	 */
	public static final native long	jaddNewPortListener(long	jnewPortSaive
                                                                        ,Object							jnewPortCallback);
	public static final native void	jremoveNewPortListener(	long	jnewPortSaive
                                                                        ,long							jnewPortCallback);
}
