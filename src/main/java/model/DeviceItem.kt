package model

import com.gartaro.xhl.XHL_Device

/**
 * One entry of the device list. A missing or released device is named "Device Disconnected",
 * which DeviceViewState drops from the list.
 */
class DeviceItem {
    var device: XHL_Device? = null

    /**
     * Computed on each read, so setting device to null renames the entry.
     */
    val name: String
        get() = device?.deviceName ?: "Device Disconnected"
}
