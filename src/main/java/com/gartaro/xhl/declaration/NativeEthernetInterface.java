/*
 * Declares static native methods on an Ethernet interface handle. They read the IP configuration
 * as an untyped Object, write it, test the connection, check whether a change is allowed, and read
 * the local address and mask as longs.
 */
package com.gartaro.xhl.declaration;

public class NativeEthernetInterface {
	public static final native 	Object 	jgetIpConfAsArray	(long	jlibEthernet                   	);
	/**
	 * Address, mask and gateway are passed as long handles, both DNS values as int arrays, and an
	 * int password is sent with the change.
	 */
	public static final native 	boolean	jsetIpConfWithHandles	(
                                long	    jlibEthernet
			                    ,int	    jpassword
			                    ,boolean	jisDHCP
			                    ,boolean	jisAutoDns
			                    ,long   	jlibIpAddress
			                    ,long   	jlibNetMask
			                    ,long   	jlibGateway
			                    ,int[]	    jlibDns
			                    ,int[]	    jlibSecondaryDns
                            );
	public static final native 	boolean	jcheckNetworkConnection	(long	jlibEthernet	);
	public static final native 	boolean	jcanModifyIpConf		(long	jlibEthernet	
																		,int	jmodifyOption							
																		);
	public static final native 	long	jgetLocalNetworkAddress	(long	jlibEthernet	);
	public static final native 	long	jgetNetworkMask	(long	jlibEthernet	);
}
