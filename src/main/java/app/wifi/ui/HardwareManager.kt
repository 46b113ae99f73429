package app.wifi.ui

import actions.DeviceActions
import app.alert.AlertManager
import app.devices.DeviceViewState
import com.gartaro.xhl.WifiInterface

/**
 * The selected device's wifi interface, the networks it sees and the network the user chose, plus
 * the callbacks of the network sheet.
 */
object HardwareManager {
    var wifiInterface: WifiInterface? = null
    var networkNames: List<String> = ArrayList()
        private set
    var selectedNetwork: Int = 0
        private set
    var onConnected: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null
    private var selectionCallback: ((Int) -> Unit)? = null
    private var enumerationCallback: (() -> Unit)? = null

    /**
     * Keeps the given list itself. WifiViewAdapter reads it on every bind and count.
     */
    fun setWifiNames(list: List<String>) {
        networkNames = list
    }

    fun setDismissAction(f: (() -> Unit)?) {
        dismissCallback = f
    }

    fun setSelectionHandler(f: ((Int) -> Unit)?) {
        selectionCallback = f
    }

    fun setEnumerationUpdate(f: (() -> Unit)?) {
        enumerationCallback = f
    }

    /** A tap on row index of the network sheet goes to the sheet's selection handler. */
    fun selectNetwork(index: Int) {
        // Does nothing until setSelectionHandler has given a handler.
        selectionCallback?.invoke(index)
    }

    /**
     * The user chose network index: it is kept, the sheet is closed and the password dialog asks
     * for that network's password.
     */
    fun handleIndex(index: Int) {
        // This is set before the lookup below. An index outside networkNames therefore throws
        // after selectedNetwork has already changed.
        selectedNetwork = index
        val name = networkNames[index]
        DeviceActions.wifiNetwork = name
        dismissCallback?.invoke()
        AlertManager.instance.titleCallback?.invoke(name)
    }

    fun update() {
        // Null when no device is selected.
        wifiInterface = DeviceViewState.INSTANCE.selectedDevice.device?.wifi
    }
}
