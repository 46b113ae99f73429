/*
 * Manages settings for a native object identified by the inherited handle. Each method forwards
 * that handle to NativeDasSettingsInterface and returns its result unchanged.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDasSettingsInterface;

public class DasSettings extends XHL_Interface
/**
 * @brief Manage DAS settings
 */
{
  public DasSettings(long handle) {
    super(handle);
  }

  /**
   * Builds a new SettingItem around the native item for this index on every call, so two calls
   * return separate wrappers.
   */
  public SettingItem getSettingItem(int index) {
    return new SettingItem(NativeDasSettingsInterface.jgetSettingItemWithIndex(handle, index));
  }

  public int getSettingsCount() {
    return NativeDasSettingsInterface.jgetSettingsCountAsInt(handle);
  }

  /**
   * Each of the boolean methods returns the native success flag as is.
   */
  public boolean reloadSettings() {
    return NativeDasSettingsInterface.jreloadSettings(handle);
  }

  public boolean restoreDefaultSettings() {
    return NativeDasSettingsInterface.jrestoreDefaultSettings(handle);
  }

  public boolean storeSettings() {
    return NativeDasSettingsInterface.jstoreSettings(handle);
  }
}
