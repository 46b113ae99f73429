/*
 * Holds an int set at construction. The field is package-visible, so code in this package can
 * change it, while other code can only read it through getValue.
 */
package com.gartaro.xhl;

public class IntHandle {
	
	int value;
	
	public IntHandle(int initialValue)
	{
		this.value = initialValue;
	}
	
	public int getValue()
	{
		return this.value;
	}
}
