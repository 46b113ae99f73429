/*
 * Names three actions for the device list: reconnect, check Wi-Fi, reload.
 */
package com.gartaro.hardwaretools.devicelist;

public enum DeviceListAction {
    RECONNECT_TO_DEVICE, CHECK_DEVICE_WIFI, RELOAD_FRAGMENT
}
