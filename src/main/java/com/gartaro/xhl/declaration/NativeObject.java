/*
 * Declares one static native method that records an error code, a description, a fatal flag, and a
 * source name and line.
 */
package com.gartaro.xhl.declaration;

public class NativeObject {
	public static final native void	jXHL_SetErrorD(int jerror_code
				,String jerror_description
				,boolean jis_fatal
				,String jsource_name
				,int jsource_line);
}
