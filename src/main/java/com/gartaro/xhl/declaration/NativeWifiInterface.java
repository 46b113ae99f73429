/*
 * Declares static native methods on a Wi-Fi interface handle to list access points, join one by
 * SSID and password with a remember flag, read the current access point, and set an int mode.
 */
package com.gartaro.xhl.declaration;

import java.util.ArrayList;

public class NativeWifiInterface {
    /**
     * The caller supplies the ArrayList and the method returns only a boolean, so any access point
     * names must come back through that list.
     */
    public static native boolean	jGetListAccessPoint		        (long JlibWifiInterface
                                                                ,ArrayList<String> list);
	public static native boolean    jJoinAccessPoint				(long JlibWifiInterface
                                                                        ,String SSID
			                                                            ,String password
                                                                        ,boolean remember );
	public static native String     jGetCurrentAccessPoint			(long JlibWifiInterface);
    public static native boolean 	jSetWifiMode					(long JlibWifiInterface
                                                                        , int new_mode);
}
