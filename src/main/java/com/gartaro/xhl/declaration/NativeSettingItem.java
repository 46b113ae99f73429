/*
 * Declares static native methods on a single setting item handle. They read its name, category,
 * enabled flag, property type and current value, and list its allowed values as an untyped Object.
 * A value is set either as a boolean or as an int.
 */
package com.gartaro.xhl.declaration;

public class NativeSettingItem {

	public static final native String jXHLSettingItemGetName					    (long                                               jlibSettingsItemHandle);
	public static final native String jXHLSettingItemGetCategoryName			    (long                                               jlibSettingsItemHandle);
	public static final native boolean jXHLSettingItemIsEnabled				    (long                                               jlibSettingsItemHandle);
	public static final native int jXHLSettingItemGetPropertyType				    (long                                               jlibSettingsItemHandle);
	public static final native void jXHLSettingItemSetBoolValue			        (long                                               jlibSettingsItemHandle, boolean	jvalue);
	public static final native void jXHLSettingItemSetIntValue				        (long                                               jlibSettingsItemHandle, int	jvalue	);
	/**
	 * The result is typed as Object, so the caller must cast it to whatever type the native code
	 * builds.
	 */
	public static final native Object jXHLSettingItemGetAllowedValues				(long                                               jlibSettingsItemHandle);
	/**
	 * The current value comes back as an int whichever setter was used.
	 */
	public static final native int jXHLSettingItemGetValue					        (long                                               jlibSettingsItemHandle);

}
