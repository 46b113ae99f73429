/*
 * Builds two parallel lists of labels and values that describe the currently selected device.
 * loadDeviceInfo replaces both lists, then appends type and serial number, the IP address, the
 * firmware details and the name, in that order. Each step adds one label and one value, so equal
 * indexes pair up. infoValueList is lateinit, so reading it before the first loadDeviceInfo
 * throws. The callback fields are only stored here.
 */
package app.device.info

import app.devices.DeviceViewState
import app.wifi.FirmwareHelper
import com.gartaro.xhl.EthernetInterface
import com.gartaro.xhl.XHL_FirmwareManagementInterface
import com.gartaro.xhl.XHL_Interface

object DeviceInfoHolder {
    var infoLabelList: ArrayList<String> = ArrayList<String>()
        private set

    lateinit var infoValueList: ArrayList<String>

    var onOpenDmxFaders: (() -> Unit)? = null
    var onOpenEthernet: (() -> Unit)? = null
    var onOpenStandAlone: (() -> Unit)? = null
    var onOpenSettings: (() -> Unit)? = null
    var onOpenFirmware: (() -> Unit)? = null
    var onOpenSut: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var onMessage: ((String) -> Unit)? = null

    fun loadDeviceInfo() {
        infoValueList = ArrayList<String>()
        infoLabelList = ArrayList<String>()
        // The uid needs at least three colon-separated parts: for "a:b:c", "b" becomes the device
        // type and "c" the serial number. With no device or no uid, two empty values keep the
        // positions.
        DeviceViewState.INSTANCE.selectedDevice.device?.uid?.split(":")?.let {
            infoValueList.add(it[1])
            infoValueList.add(it[2])
        }
            ?: run {
                infoValueList.add("")
                infoValueList.add("")
            }

        infoLabelList.add("Device Type")
        infoLabelList.add("Serial Number")

        appendIpAddress()
        appendFirmwareInfo()

        infoValueList.add(DeviceViewState.INSTANCE.selectedDevice.name)
        infoLabelList.add("Name")
    }

    private fun appendFirmwareInfo() {
        // The interface is fetched only when the device reports it as supported, so the cast below
        // runs only then.
        var firmwareManagementInterface =
            if (DeviceViewState.INSTANCE.selectedDevice.device?.isInterfaceSupported(
                    XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement
                ) == true
            ) {
                DeviceViewState.INSTANCE.selectedDevice.device
                    ?.getInterface(XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement) as XHL_FirmwareManagementInterface
            } else {
                null
            }

        firmwareManagementInterface?.let { fi ->
            val firmwareDate = FirmwareHelper().formatDate(fi.deviceFirmwareDate * 1000)
            val firmwareVersion = FirmwareHelper().formatVersion(fi.deviceFirmwareVersion)
            // Both labels are added together, and each gets one value; a null from the formatter
            // becomes "Not supported", so the lists stay equal in length.
            infoLabelList.add("Firmware Compilation Date")
            infoLabelList.add("Firmware Version")

            firmwareDate?.let { fd ->
                infoValueList.add(fd)
            } ?: run {
                infoValueList.add("Not supported")
            }

            firmwareVersion?.let { fv ->
                infoValueList.add(fv)
            } ?: run {
                infoValueList.add("Not supported")
            }
        }
    }

    private fun appendIpAddress() {
        // The safe cast yields null when there is no device or no Ethernet interface, and then no
        // IP row is added.
        val ethernetInterface =
            DeviceViewState.INSTANCE.selectedDevice.device?.getInterface(XHL_Interface.InterfaceType.XHL_IT_Ethernet) as? EthernetInterface
        ethernetInterface?.let { netIf ->
            infoLabelList.add("IP Address")
            infoValueList.add(netIf.localNetworkAddress.toString())
        }
    }
}
