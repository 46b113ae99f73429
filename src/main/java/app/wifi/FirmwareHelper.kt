/*
 * Runs a firmware update on the selected device and handles what follows.
 * startFirmwareUpdateProcess runs the update in a background coroutine, then switches to the main
 * thread to either close the device and report success or call handleUpdateFailure. A failure is
 * shown as an XHL error alert, except when a non-USB device outside reconnect mode has no Regalade
 * connection; then the device's wifi access points are scanned on a new thread and passed to
 * HardwareManager. State is shared through the DeviceViewState singleton, DeviceActions callbacks
 * and AlertManager.
 */
package app.wifi

import android.util.Log
import actions.DeviceActions
import app.alert.AlertDialogFragment
import app.alert.AlertManager
import app.alert.AlertType
import app.device.info.DeviceInfoHolder
import app.devices.DeviceViewState
import app.hardware.XHLManager
import app.wifi.ui.HardwareManager
import com.gartaro.hardwaretools.devicelist.DeviceListAction
import com.gartaro.hardwaretools.helpers.WifiMode
import com.gartaro.xhl.BtDeviceType
import com.gartaro.xhl.XHL
import com.gartaro.xhl.XHL_AndroidUsbTransfert
import com.gartaro.xhl.XHL_FirmwareManagementInterface
import com.gartaro.xhl.XHL_Interface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date

class FirmwareHelper {
    // Decides how to continue after a failed firmware update
    private fun handleUpdateFailure(){
        val reconnect = DeviceViewState.INSTANCE.viewMode == DeviceListAction.RECONNECT_TO_DEVICE
        val usb = DeviceViewState.INSTANCE.selectedDevice?.device?.busType == BtDeviceType.BT_DasUsb

        // Only a non-USB device outside reconnect mode reaches the network check; for example, a
        // USB device in any mode goes straight to reportUpdateError.
        if (!reconnect && !usb){
            //Check if a Regalade connection is available (not for USB devices)
            NetworkUtils.hasRegaladeConnectionAsync { hasNetwork ->
                if (hasNetwork)
                    reportUpdateError()
                else
                    searchWifiNetworks()
            }
        } else {
            reportUpdateError()
        }
    }

    private fun reportUpdateError(){
        // The mode is set before firmwareAction runs, so anything that callback reads sees
        // RELOAD_FRAGMENT.
        DeviceViewState.INSTANCE.viewMode = DeviceListAction.RELOAD_FRAGMENT
        DeviceActions.firmwareAction?.invoke()
        val xhl = XHL.getInstance()
        // The code is read from the XHL singleton after the failure, and it alone picks the
        // message shown.
        val error = xhl.lastError
        Log.d("Last error", "${xhl.lastErrorDescription} $error")
        showUpdateErrorMessage(error)
    }

    private fun showUpdateErrorMessage(error: XHL.ErrorCode){
        val alertCallback = AlertManager.instance.alertCallback
        // The four listed codes use AlertType.Device_Permission with their own text; any other
        // code gets a generic AlertType.Error alert.
        when(error){
            XHL.ErrorCode.XHL_Error_XHL_RegaladeCommunicationError -> {
                alertCallback?.invoke(AlertType.Device_Permission, "Device Network", "Connection unavailable for update")
            }
            XHL.ErrorCode.XHL_Error_Regalade_PermissionDenied -> {
                alertCallback?.invoke(AlertType.Device_Permission, "Device Permission",
                    "Permission denied to update firmware on this device, please contact the support center")
            }
            XHL.ErrorCode.XHL_Error_EspXxxxDefective -> {
                alertCallback?.invoke(AlertType.Device_Permission, "USB Connection",
                    "The version of Android on this device is too low to update over USB. Please update over Wifi or use an Android device with version 8.0 or higher")
            }

            XHL.ErrorCode.XHL_Error_System_Network_is_unreachable -> {
                alertCallback?.invoke(AlertType.Device_Permission, "Network Connection", "Device could not reach the internet. Please connect your Android device to Wifi to update the firmware")
            }
            else -> {
                alertCallback?.invoke(AlertType.Error, "Device Error", "Update firmware failed")
            }
        }
    }

    private fun searchWifiNetworks(){
        DeviceInfoHolder.onMessage?.invoke("Searching Wifi Networks")
        // Thread to load wifi names
        Thread{
            // Runs on a new thread, so loadWifiNetworks and everything it calls run off the main
            // thread.
            loadWifiNetworks()
        }.start()
    }

    private fun loadWifiNetworks(){
        val device = DeviceViewState.INSTANCE.selectedDevice?.device
        // This is null when no device is selected or the device has no wifi interface, and the
        // check below then goes to the error path.
        HardwareManager.wifiInterface =  device?.wifi

        if(HardwareManager.wifiInterface != null){

            // The device is switched to dual wifi mode before its access point list is read.
            WifiConnectionManager().setWifiMode(WifiMode.DUAL)

            var wifiList = DeviceViewState.INSTANCE.selectedDevice?.device?.wifi?.accessPointList

            if(wifiList == null)
                // A null list is turned into an empty one so it ends up in the same error branch
                // as an empty scan.
                wifiList = emptyList()

            Log.d("wifi names count", "${wifiList?.count()}")

            if(wifiList!!.isEmpty()){
                showWifiSearchError()
            }
            else{
                HardwareManager.setWifiNames(wifiList)
                DeviceActions.onRefreshWifiList?.invoke()
            }
        } else {
            showWifiSearchError()
        }
    }

    private fun showWifiSearchError(){
        AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Device Networks", "Please re open your device to detect wifi networks")
        // Called from the wifi loading thread; navigation must run on the main thread.
        GlobalScope.launch(Dispatchers.Main) { DeviceActions.firmwareAction?.invoke() }
    }


    private fun checkFirmwareUpdateSupport(): Boolean{
        DeviceInfoHolder.onMessage?.invoke("Updating Firmware")
        val device = DeviceViewState.INSTANCE.selectedDevice?.device
        val interfaceType = XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement

        // The cast needs a selected device that returns a firmware management interface; a null or
        // other result makes the cast throw.
        val firmwareInterface = (device?.getInterface(interfaceType)) as XHL_FirmwareManagementInterface

        // Because of short-circuiting, updateAllFirmwares runs only when canUpdateAllFirmwares is
        // true, and the result is true only if both succeed.
        return firmwareInterface.canUpdateAllFirmwares() && firmwareInterface.updateAllFirmwares()
    }

    fun connectToDevice(){
        // Outside RECONNECT_TO_DEVICE mode this method does nothing.
        if (DeviceViewState.INSTANCE.viewMode == DeviceListAction.RECONNECT_TO_DEVICE){
            DeviceInfoHolder.onMessage?.invoke("Connecting to ${DeviceViewState.INSTANCE.selectedDevice?.device?.deviceName}")
            DeviceActions.onShowProgress?.invoke()

            HardwareManager.onConnected?.invoke()
            // Shows the current fragment, or a new AlertDialogFragment if there is none.
            AlertManager.instance.fragmentCallback?.invoke(AlertManager.instance.currentFragment ?: AlertDialogFragment())
            XHLManager().xhlEnumerate()
        }
    }


    fun formatDate(unformattedDate: Long) : String{
        // The input is read as epoch milliseconds and formatted in the default time zone; for
        // example, 0 gives "1970-01-01 00:00:00" when that zone is UTC.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
        val date = Date(unformattedDate)

        return simpleDateFormat.format(date)

    }

    fun formatVersion(bcdVersion: Int) : String{
        return XHL_FirmwareManagementInterface
            .bcdVersionToString(bcdVersion)
    }

    fun reconnectToSavedDevices() : Boolean{
        Log.d("Reconnect to device: ", "${DeviceViewState.INSTANCE.devices.size}")
        var hasLastDevice = false
        // The loop does not stop at the first match, so every device with the saved uid is
        // selected and opened, and the last one stays selected.
        for (device in DeviceViewState.INSTANCE.devices){
            if (device.device?.uid == DeviceActions.deviceId){
                // open the device whose uid matches the saved one
                DeviceViewState.INSTANCE.selectDevice(device)
                DeviceViewState.INSTANCE.selectedDevice?.device?.open()
                hasLastDevice = true
            }
        }

        // This runs whether or not a matching device was found.
        HardwareManager.onConnected?.invoke()

        return hasLastDevice
    }

    // Runs the firmware update in a coroutine and reports the result
    fun startFirmwareUpdateProcess() {
        XHL_AndroidUsbTransfert.asyncBulkTransferIsSupported()
        // With no dispatcher given, the coroutine runs on a background pool, so the blocking
        // update stays off the main thread.
        GlobalScope.launch {

            val firmwareUpdateSupported = checkFirmwareUpdateSupport()

            // switch to ui thread for UI operations
            withContext(Dispatchers.Main) {
                if (firmwareUpdateSupported) {
                    // On success the bootloader flag is cleared and the device is closed before
                    // the navigation callback and the success alert run.
                    DeviceViewState.INSTANCE.isBootloaderRequested = false
                    DeviceViewState.INSTANCE.selectedDevice?.device?.close()
                    DeviceActions.firmwareAction?.invoke()
                    AlertManager.instance.alertCallback?.invoke(AlertType.Firmware_Updated, "Firmware Update", "Firmware updated successfully")
                } else {
                    handleUpdateFailure()
                }
            }
        }

    }
}
