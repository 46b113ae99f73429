/*
 * Declares one static native method that passes an asset manager object to native code and returns
 * a double.
 */
package com.gartaro.xhl.declaration;

public class NativeSystem {
	public static final native double 	jsetAssetManager				(Object	jlibAssetManager);
}
