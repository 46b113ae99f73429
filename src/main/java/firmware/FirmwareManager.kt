package firmware

import app.alert.AlertManager
import app.alert.AlertType
import app.devices.DeviceViewState
import com.gartaro.xhl.XHL_DmxComputedStandAloneInterface

/**
 * Stand-alone show and mode controls over the selected device's computed stand-alone interface.
 * The device cannot be asked for its mode, so the mode last set from here is kept.
 */
object FirmwareManager {
    private var standAlone: XHL_DmxComputedStandAloneInterface? = null
    private var standAloneMode = false
    private var standAloneCallback: ((Boolean) -> Unit)? = null

    /** True when the selected device has a stand-alone interface. */
    val available: Boolean
        get() = standAlone != null

    var refreshing: Boolean = false

    /** Re-reads the interface of the newly selected device. */
    fun reset() {
        // The kept mode starts false for each device, whatever mode the device is actually in.
        standAlone = DeviceViewState.INSTANCE.selectedDevice.device?.dmxComputedStandAlone
        standAloneMode = false
    }

    fun isStandAloneMode(): Boolean = standAloneMode

    /** Enters or leaves stand-alone mode on the device, then tells the callback the mode. */
    fun toggleStandAloneMode() {
        // With no interface, done is null and counts as a failure.
        val done = if (standAloneMode) standAlone?.leaveStandAloneMode() else standAlone?.enterStandAloneMode()
        // The kept mode flips only when the device reports success.
        if (done == true) {
            standAloneMode = !standAloneMode
        }
        // Called on failure too, with the unchanged mode.
        standAloneCallback?.invoke(standAloneMode)
    }

    fun setStandAloneCallback(callback: (Boolean) -> Unit) {
        standAloneCallback = callback
    }

    /**
     * Both limits read 0 when the device has no stand-alone interface.
     */
    fun getChannels(): Int = standAlone?.maxChannelCount ?: 0

    fun getMemorySize(): Long = standAlone?.maxShowSize ?: 0L

    fun writeEmpty() {
        // A missing interface takes the error branch, since null == true is false.
        if (standAlone?.writeEmptyShow() == true) {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "Empty show successfully written")
        } else {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "An error occurred while writing the empty show")
        }
    }

    fun writeDemo() {
        if (standAlone?.writeDemoShow() == true) {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "Demo show successfully written")
        } else {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "An error occurred while writing the demo show")
        }
    }

    fun erase() {
        if (standAlone?.eraseShow() == true) {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "Show successfully erased")
        } else {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Stand Alone", "An error occurred while erasing the show")
        }
    }
}
