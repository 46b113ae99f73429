/*
 * Runs the firmware update screen: a list backed by FirmwareAdapter, an update button, and
 * progress views driven through static callbacks on DeviceActions and DeviceInfoHolder.
 * onCreateView registers the Wi-Fi list callbacks, wires the button and binds the progress views.
 * It then routes device messages into the progress text on the UI thread. The networkListDirty
 * flag is raised in onCreate, onStart and onResume and cleared in onSaveInstanceState, and
 * onRefreshWifiList shows the Wi-Fi dialog only while it is raised.
 */
package com.gartaro.hardwaretools.firmware

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.info.DeviceInfoHolder
import app.devices.DeviceViewState
import app.wifi.FirmwareHelper
import app.wifi.ui.HardwareManager
import app.wifi.ui.WifiListDialogFragment
import com.gartaro.hardwaretools.R
import actions.DeviceActions
import firmware.FirmwareAdapter

class FirmwareFragment : Fragment() {

    /**
     * Holds the most recent Wi-Fi dialog, kept so later refreshes and onDismissWifiList can
     * dismiss it.
     */
    private var wifiListFragment: WifiListDialogFragment? = null

    private lateinit var fragmentViewManager: RecyclerView.LayoutManager
    private lateinit var fragmentRecyclerView: RecyclerView
    private lateinit var fragmentViewAdapter: RecyclerView.Adapter<*>
    private lateinit var updateFirmwareProgress: ProgressBar
    private lateinit var updateFirmwareProgressText:  TextView
    private lateinit var updateFirmwareButton: Button

    /**
     * False after the state has been saved. DialogFragment.show commits a fragment transaction,
     * which throws IllegalStateException once state is saved.
     */
    private var networkListDirty = true

    private fun bindViews(view: View) {
        updateFirmwareProgress = view.findViewById(R.id.find_wifi_networks_progress_bar)
        updateFirmwareProgressText = view.findViewById(R.id.find_wifi_networks_progress_text)
        updateFirmwareButton = view.findViewById(R.id.update_firmware_button)

        // Replaces any lambda set before, so progress events update the views of whichever
        // fragment bound last.
        DeviceActions.onShowProgress = {
            updateFirmwareProgress.visibility = View.VISIBLE
            updateFirmwareProgressText.visibility = View.VISIBLE
            updateFirmwareButton.isEnabled = false
        }

        DeviceActions.onHideProgress = {
            updateFirmwareProgress.visibility = View.GONE
            updateFirmwareProgressText.visibility = View.GONE
            updateFirmwareButton.isEnabled = true
        }
    }

    private fun setupFirmwareButton(view: View) {
        view.run {
            val updateFirmwareButton = findViewById<View>(R.id.update_firmware_button) as Button
            updateFirmwareButton.setOnClickListener(::onUpdateFirmwareClicked)
        }
    }

    /**
     * The button stays disabled from here until onHideProgress runs, and each click builds a new
     * FirmwareHelper.
     */
    private fun onUpdateFirmwareClicked(view: View) {
        // Shows the progress views (onShowProgress, if set) before the update process starts.
        DeviceActions.onShowProgress?.invoke()
        FirmwareHelper().startFirmwareUpdateProcess()
    }

    /**
     * Re-reads the text view from the given view and stores it in the field that onShowProgress
     * and onHideProgress also use.
     */
    private fun updateProgressText(fragment: FirmwareFragment, view: View, text: String) {
        view.findViewById<TextView>(R.id.find_wifi_networks_progress_text).run {
            updateFirmwareProgressText = this
            updateFirmwareProgressText.text = text
        }
    }

    /**
     * Each refresh logs the network count. The new dialog is created even when networkListDirty is
     * false but is shown only when it is true.
     */
    private fun observeWifiState() {
        // A new dialog instance is created on every refresh, after a sheet still shown is
        // dismissed. Only the most recent one is kept for dismissal.
        DeviceActions.onRefreshWifiList = {
            Log.d("Network items ", HardwareManager.networkNames.size.toString())
            wifiListFragment?.takeIf { it.isAdded }?.dismiss()
            wifiListFragment = WifiListDialogFragment()
            if (networkListDirty) wifiListFragment?.show(parentFragmentManager, "")
        }

        // Acts on the last dialog created by a refresh, if any.
        DeviceActions.onDismissWifiList = {
            wifiListFragment?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        networkListDirty = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkListDirty = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.firmware_layout, container, false)

        rootView.run {
            observeWifiState()
            setupFirmwareButton(this)

            fragmentViewManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            fragmentViewAdapter = FirmwareAdapter()

            findViewById<RecyclerView>(R.id.firmware_recycler_view).apply {
                // use a linear layout manager
                layoutManager = fragmentViewManager

                // specify an viewAdapter
                adapter = fragmentViewAdapter
            }

            fragmentRecyclerView = findViewById(R.id.firmware_recycler_view)
            fragmentRecyclerView.layoutManager = LinearLayoutManager(context)

            fragmentRecyclerView.isEnabled = false

            // Must run before the pending check below, which invokes the onShowProgress set here.
            bindViews(this)

            DeviceInfoHolder.onMessage = { text ->
                activity?.runOnUiThread { updateProgressText(this@FirmwareFragment, this, text) }
            }

            // Shows progress for an update already pending when the view is rebuilt, then clears
            // the flag so this happens only once.
            if (DeviceActions.isFirmwarePending) {
                DeviceActions.onShowProgress?.invoke()
                DeviceActions.isFirmwarePending = false
            }

            // Goes through onMessage to the UI thread. With no selected device the text reads
            // "Connecting to null", since a null in a string template prints as null.
            DeviceInfoHolder.onMessage?.invoke("Connecting to ${DeviceViewState.INSTANCE.selectedDevice?.device?.deviceName}")
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        networkListDirty = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        networkListDirty = false
    }
}
