/*
 * Lists four label and value pairs: the firmware version and date that the selected device
 * reports, and the version and date of the library's stable firmware. The init block builds the
 * pairs once into two parallel lists, and row n binds index n of both lists. The rows never change
 * after construction, so another device's firmware shows only in a new adapter.
 */
package firmware

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceViewState
import app.wifi.FirmwareHelper
import com.gartaro.hardwaretools.R
import com.gartaro.xhl.FirmwareChannel
import com.gartaro.xhl.XHL_FirmwareManagementInterface
import com.gartaro.xhl.XHL_Interface

/**
 * Rows for the selected device's firmware and the stable firmware the library holds, read once
 * when the adapter is built; no rows for a device without firmware management.
 */
class FirmwareAdapter : RecyclerView.Adapter<FirmwareAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val labels = ArrayList<String>()
    private val values = ArrayList<String>()

    init {
        /**
         * The safe cast gives null when there is no device, no such interface, or an interface of
         * another type, and then the list stays empty.
         */
        val firmwareInterface = DeviceViewState.INSTANCE.selectedDevice.device
            ?.getInterface(XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement) as? XHL_FirmwareManagementInterface
        firmwareInterface?.let { fi ->
            val helper = FirmwareHelper()
            // Only the stable channel is compared with the device's firmware.
            val channel = FirmwareChannel.XHL_FC_Stable
            labels.add("Device Firmware Version")
            values.add(helper.formatVersion(fi.deviceFirmwareVersion))
            labels.add("Device Firmware Date")
            // The raw date is scaled by 1000 before formatting, so 1600000000 is passed as
            // 1600000000000.
            values.add(helper.formatDate(fi.deviceFirmwareDate * 1000))
            labels.add("Available Firmware Version")
            values.add(helper.formatVersion(fi.getLibraryFirmwareVersion(channel)))
            labels.add("Available Firmware Date")
            values.add(helper.formatDate(fi.getLibraryFirmwareDate(channel) * 1000))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.firmware_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.firmware_label).text = labels[position]
        holder.itemView.findViewById<TextView>(R.id.firmware_value).text = values[position]
    }

    /**
     * The count comes from labels alone, which is safe because init always adds a label and a
     * value together.
     */
    override fun getItemCount(): Int = labels.size
}
