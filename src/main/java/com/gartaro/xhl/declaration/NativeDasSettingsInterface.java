/*
 * Declares static native methods on a settings interface handle. They count the setting items,
 * fetch one item by index as a long, and store, reset to defaults or reload the settings. The last
 * three each return a boolean.
 */
package com.gartaro.xhl.declaration;

public class NativeDasSettingsInterface{
    /**
     * The index is an int, the same type jgetSettingsCountAsInt returns. The long result is the
     * same type the NativeSettingItem methods take as their first argument.
     */
    public static final native 	long    jgetSettingItemWithIndex	    (long                                                   jlibSettingsInterfaceHandle,
                                                                                                                                            int                                                     index);
    public static final native 	int    	jgetSettingsCountAsInt		    (long                                                   jlibSettingsInterfaceHandle);
    public static final native 	boolean jstoreSettings                  (long                                                   jlibSettingsInterfaceHandle);
    public static final native 	boolean jrestoreDefaultSettings         (long                                                   jlibSettingsInterfaceHandle);
    public static final native 	boolean jreloadSettings					(long                                                   jlibSettingsInterfaceHandle);

}
