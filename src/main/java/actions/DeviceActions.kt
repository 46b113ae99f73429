package actions

/**
 * Callbacks and per-device values shared by the firmware, wifi and device list screens. The
 * callbacks are set once by MainActivity and FirmwareFragment; clear() resets only the per-device
 * values.
 */
object DeviceActions {
    /** Leaves the firmware screen for the device list and re-enumerates. */
    var firmwareAction: (() -> Unit)? = null
    var firmwareUpdateAction: (() -> Unit)? = null
    var onShowProgress: (() -> Unit)? = null
    var onHideProgress: (() -> Unit)? = null
    var onRefreshWifiList: (() -> Unit)? = null
    var onDismissWifiList: (() -> Unit)? = null

    /** Set when an update is requested; FirmwareFragment reads and clears it. */
    var isFirmwarePending: Boolean = false

    /** Uid of the selected device, used to find it again after it reconnects. */
    var deviceId: String = ""

    /** The wifi network chosen for the device. */
    var wifiNetwork: String = ""

    var internetCheck: (() -> Unit)? = null
    var internetAvailable: Boolean = false

    /**
     * Resets only the per-device values. The callbacks, internetCheck and internetAvailable keep
     * what they hold, so the next device starts with the last internet result.
     */
    fun clear() {
        deviceId = ""
        wifiNetwork = ""
        isFirmwarePending = false
    }
}
