/*
 * Callback interface that receives a named integer value, a named text, or a bare integer code.
 */
package com.gartaro.xhl;

public interface ServiceListener {
	void onServiceValue(String sServiceName, int iValue);
	void onServiceText(String sServiceName, String sText);
	void onServiceCode(int iCode);
}
