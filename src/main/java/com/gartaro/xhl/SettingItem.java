/*
 * Wraps a native setting-item handle; each getter and setter passes the handle to
 * NativeSettingItem and returns its result without caching anything.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSettingItem;

import java.util.ArrayList;

public class SettingItem {
	/**
	 * Public and mutable; every call uses whatever value the field holds at that moment.
	 */
	public long handle;
	public SettingItem(long handle){
		this.handle=handle;
	}
	/**
	 * Returns null both when native code gives null and when it gives something other than an
	 * ArrayList; the element type is not checked, so the cast is unchecked.
	 */
	public ArrayList<String>getAllowedValues(){
		Object avs= NativeSettingItem.jXHLSettingItemGetAllowedValues(handle);
		if(avs==null){
			return null;
		}else{
			if(avs instanceof ArrayList){
				return (ArrayList<String>) avs;
			}else{
				return null;	
			}

		}
	}
	public String getCategoryName(){
		return NativeSettingItem.jXHLSettingItemGetCategoryName(handle);
	}
	public String getName(){
		return NativeSettingItem.jXHLSettingItemGetName(handle);
	}
	public IntHandle getPropertyType(){
		NativeSettingItem.jXHLSettingItemGetPropertyType(handle);
		return new IntHandle(NativeSettingItem.jXHLSettingItemGetPropertyType(handle));
	}
	public void setBoolValue(boolean val){
		NativeSettingItem.jXHLSettingItemSetBoolValue(handle,val);
	}
	public void setIntValue(int val){
		NativeSettingItem.jXHLSettingItemSetIntValue(handle,val);
	}
	public Integer getValue(){
		return NativeSettingItem.jXHLSettingItemGetValue(handle);
	}
	public Boolean isEnabled(){
		return NativeSettingItem.jXHLSettingItemIsEnabled(handle);
	}

}
