/*
 * Builds the device-information screen. onCreate clears the shared header flag and may raise a
 * firmware alert. onCreateView inflates the layout, wires each tile to a handler and hands a fresh
 * adapter and layout manager to shared recycler-view properties. Most tiles only forward to
 * optional DeviceInfoHolder callbacks, while the DMX chaser button flips the shared
 * DmxFaderController running flag. Tiles are dimmed and disabled from OfflineInfo, FirmwareManager
 * and DeviceViewState flags read at view creation, so a later change in those flags shows only
 * when the view is rebuilt.
 */
package com.gartaro.hardwaretools.deviceinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertManager
import info.DeviceInfoAdapter
import app.device.info.DeviceInfoHolder
import info.deviceInfoViewAdapter
import info.deviceInfoViewManager
import info.deviceInfoRecyclerView
import app.devices.DeviceViewState
import app.offline.OfflineInfo
import com.gartaro.hardwaretools.R
import dmx.DmxFaderController
import firmware.FirmwareManager

class DeviceInfoFragment : Fragment() {

    private fun bindClickListeners(v: View) {
        val dmxChaserButton = v.findViewById<View>(R.id.dmx_chaser_button) as Button

        dmxChaserButton.setOnClickListener { toggleDmxChaser(dmxChaserButton, it) }

        val dmxFadersLayout = v.findViewById<View>(R.id.dmx_faders_layout)
        dmxFadersLayout.setOnClickListener { openDmxFaders(it) }

        val ethernetLayout = v.findViewById<View>(R.id.ethernet_layout)
        ethernetLayout.setOnClickListener { openEthernet(it) }

        val settingsLayout = v.findViewById<View>(R.id.settings_layout)
        settingsLayout.setOnClickListener { openSettings(it) }

        val standAloneLayout = v.findViewById<View>(R.id.stand_alone_layout)
        standAloneLayout.setOnClickListener { openStandAlone(it) }

        val firmwareLayout = v.findViewById<View>(R.id.firmware_layout)
        firmwareLayout.setOnClickListener { openFirmware(it) }

        val sutLayout = v.findViewById<View>(R.id.sut_layout)
        sutLayout.setOnClickListener { openSut(it) }

    }

    /**
     * Flips the shared running flag first and then branches on the new value. When the flag has
     * just become true, the chaser is started and the button takes background buttonSelectedColor
     * with text buttonUnselectedColor; otherwise the two colours are swapped back.
     */
    private fun toggleDmxChaser(button: Button, view: View) {
        DmxFaderController.INSTANCE.isRunning = !DmxFaderController.INSTANCE.isRunning
        if (DmxFaderController.INSTANCE.isRunning) {
            DmxFaderController.INSTANCE.start()
            button.setBackgroundColor(resources.getColor(R.color.buttonSelectedColor))
            button.setTextColor(resources.getColor(R.color.buttonUnselectedColor))
        } else {
            button.setBackgroundColor(resources.getColor(R.color.buttonUnselectedColor))
            button.setTextColor(resources.getColor(R.color.buttonSelectedColor))
        }
    }

    /**
     * Each open handler ignores the clicked view and calls the matching DeviceInfoHolder callback
     * only if one is set, so a tap does nothing while that callback is null.
     */
    private fun openDmxFaders(v: View) {
        DeviceInfoHolder.onOpenDmxFaders?.invoke()
    }

    private fun openEthernet(v: View) {
        DeviceInfoHolder.onOpenEthernet?.invoke()
    }

    private fun openSettings(v: View) {
        DeviceInfoHolder.onOpenSettings?.invoke()
    }

    private fun openStandAlone(v: View) {
        DeviceInfoHolder.onOpenStandAlone?.invoke()
    }

    private fun openFirmware(v: View) {
        DeviceInfoHolder.onOpenFirmware?.invoke()
    }

    private fun openSut(v: View) {
        DeviceInfoHolder.onOpenSut?.invoke()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cleared here so that DevicesFragment, on its next onCreateView, runs its firmware
        // callback and closes the selected device.
        DeviceViewState.INSTANCE.isShowHeader = false

        // When a bootloader was requested, the firmware title and too-old message go to
        // AlertManager's input callback, if one is registered.
        val isBootloaderRequested = DeviceViewState.INSTANCE.isBootloaderRequested
        if (isBootloaderRequested) {
            AlertManager.instance.inputCallback?.invoke(
                getString(R.string.firmware),
                getString(R.string.firmware_too_old)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val deviceInfoView = inflater.inflate(R.layout.device_info, container, false)

        // Must run before the clickable flags set below, because setOnClickListener makes a view
        // clickable and would undo them.
        bindClickListeners(deviceInfoView)

        DeviceViewState.INSTANCE.isOpening = false

        // These are shared properties from the info package rather than fields, so each new view
        // replaces the previous manager, adapter and list.
        deviceInfoViewManager = LinearLayoutManager(activity)
        deviceInfoViewAdapter = DeviceInfoAdapter()
        deviceInfoRecyclerView =
            deviceInfoView.findViewById<View>(R.id.device_info_recyclerview) as RecyclerView
        deviceInfoRecyclerView.apply {

            layoutManager = deviceInfoViewManager
            adapter = deviceInfoViewAdapter
        }


        val sutLayout = deviceInfoView.findViewById<View>(R.id.sut_layout)
        val standAloneLayout = deviceInfoView.findViewById<View>(R.id.stand_alone_layout)
        val dmxFaderLayout = deviceInfoView.findViewById<View>(R.id.dmx_faders_layout)

        // Each gated tile gets alpha 0.3 and no clicks when its condition fails, and alpha 1 with
        // clicks otherwise. The sut tile needs sushiAvailable, the stand-alone tile needs
        // FirmwareManager.available, and the DMX faders tile needs no bootloader request.
        val sushi_available = OfflineInfo.sushiAvailable
        val sutAlpha = if (!sushi_available) 0.3f else 1f
        val isEnabledBoolean = sushi_available

        val isBootloaderRequested = DeviceViewState.INSTANCE.isBootloaderRequested

        val dmxFaderAlpha = if (isBootloaderRequested) 0.3f else 1f
        val isDmxOfflineEnabled = !isBootloaderRequested

        val firmwareAvailable = FirmwareManager.available
        val standAloneAlpha = if (firmwareAvailable) 1f else 0.3f

        DeviceViewState.INSTANCE.updateCallback?.invoke()
        sutLayout.isClickable = isEnabledBoolean
        sutLayout.alpha = sutAlpha
        standAloneLayout.isClickable = firmwareAvailable
        standAloneLayout.alpha = standAloneAlpha
        dmxFaderLayout.isClickable = isDmxOfflineEnabled
        dmxFaderLayout.alpha = dmxFaderAlpha

        FirmwareManager.refreshing = true

        return deviceInfoView
    }


}
