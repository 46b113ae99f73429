/*
 * Shows the list of available devices with the app and XHL versions, and stores callbacks in
 * shared DeviceViewState and DeviceActions properties. The refresh button starts an XHL
 * enumeration through XHLManager. When invoked, enumerationDoneCallback branches on
 * DeviceViewState.viewMode to reload this fragment, reconnect to saved devices or check the device
 * Wi-Fi. A reload detaches and reattaches the fragment so onCreateView rebuilds the list from
 * deviceNames, and canReload blocks reloads between onSaveInstanceState and the next onResume or
 * onPause.
 */
package com.gartaro.hardwaretools.devicelist

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertManager
import app.alert.AlertType
import app.devices.DeviceListAdapter
import app.devices.DeviceViewState
import app.hardware.XHLManager
import app.wifi.FirmwareHelper
import app.wifi.WifiConnectionManager
import com.gartaro.hardwaretools.R
import com.gartaro.xhl.XHL
import actions.DeviceActions

class DevicesFragment : Fragment() {

    private lateinit var deviceListAdapter: RecyclerView.Adapter<*>
    private lateinit var deviceListLayoutManager: RecyclerView.LayoutManager
    /**
     * Detach and attach keep this fragment instance, so the same controller is reused across
     * reloads.
     */
    private val deviceListController = XHLManager()
    private lateinit var loadDeviceProgress: ProgressBar
    /**
     * False only after onSaveInstanceState, because a fragment transaction committed after state
     * is saved throws IllegalStateException.
     */
    private var canReload = true


    private fun showVersion(view: View) {
        val text = view.findViewById<TextView>(R.id.version_text)

        val versionText = getAppVersionName() + " " + getXhlVersionLabel()

        text.text = versionText
    }

    private fun getXhlVersionLabel(): String {
        // Keeps only the text before the first hyphen, so 3.4-beta is shown as "XHL 3.4"; a name
        // without a hyphen is kept whole.
        val versionName = XHL.getInstance().versionName.substringBefore("-")
        val backEndVersion = XHL.getInstance().backEndVersionNumber

        return "XHL $versionName"
    }

    private fun getAppVersionName(): String {
        var versionName = ""

        try {
            // With no attached context, an empty PackageInfo is used instead of querying the
            // package manager.
            val pInfo: PackageInfo =
                context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0) ?: PackageInfo()
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    private fun checkConnectionAndReconnect() {

        // Each call creates a new FirmwareHelper. The firmware update starts only if reconnecting
        // to the saved devices returned true.
        if(FirmwareHelper().reconnectToSavedDevices())
            FirmwareHelper().startFirmwareUpdateProcess()
        else {
            DeviceActions.firmwareAction?.invoke()
            AlertManager.instance.alertCallback?.invoke(
                AlertType.Error,
                "Device Connection",
                "Could not reconnect to device"
            )
            // Marks a reload as the next step; the reload itself happens when
            // enumerationDoneCallback runs.
            DeviceViewState.INSTANCE.viewMode = DeviceListAction.RELOAD_FRAGMENT
        }
    }

    private fun onRefreshClicked(v: View) {


        DeviceViewState.INSTANCE.refreshStartCallback?.invoke()

        // The start callback has already run. Without a selection change no enumeration is posted,
        // and the error callback follows it.
        if(DeviceViewState.INSTANCE.isSelectionChanged) {
            activity?.runOnUiThread {
                deviceListController.xhlEnumerate()
            }
        }

        else {
            DeviceViewState.INSTANCE.errorCallback?.invoke()
        }
    }

    private fun reloadDevicesFragment() {
        if (canReload) {
            try {
                // Detaching and reattaching destroys and recreates the view, rerunning
                // onCreateView with the current deviceNames. fragmentManager is null when the
                // fragment is not attached, and then nothing happens.
                val ft = fragmentManager?.beginTransaction()
                ft?.apply {
                    detach(this@DevicesFragment)
                    attach(this@DevicesFragment)
                    commit()
                }
            } catch (e: Throwable) {
                Log.e("DevicesFragment", "Unable to reload devices fragment", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        canReload = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle and enabled from the start, so while the fragment is
        // started it consumes back presses and default back navigation does not run.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("Here at ", "called back")
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        // Replaced each time a DevicesFragment is created, so only the latest instance handles it.
        // View modes other than the three listed are ignored.
        DeviceViewState.INSTANCE.enumerationDoneCallback = { when (DeviceViewState.INSTANCE.viewMode) {
            DeviceListAction.RELOAD_FRAGMENT -> { reloadDevicesFragment()}
            DeviceListAction.RECONNECT_TO_DEVICE -> checkConnectionAndReconnect()
            DeviceListAction.CHECK_DEVICE_WIFI -> WifiConnectionManager().checkConnection()
            else -> {}
        }
        }


        // Sets internetAvailable to true if the active network has a cellular, Wi-Fi or Ethernet
        // transport. It is set to false when there is no active network, no capabilities or only
        // other transports.
        DeviceActions.internetCheck = internetCheck@{
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    DeviceActions.internetAvailable = true
                    return@internetCheck
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    DeviceActions.internetAvailable = true
                    return@internetCheck
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    DeviceActions.internetAvailable = true
                    return@internetCheck
                }
            }
            Log.i("Internet", "Not Connected")

            DeviceActions.internetAvailable = false
        }

        canReload = true

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val deviceNames: Array<String> = DeviceViewState.INSTANCE.deviceNames
        val showHeader = DeviceViewState.INSTANCE.isShowHeader
        // isShowHeader is false once DeviceInfoFragment has been created, so returning from the
        // device screen closes the selected device, if any.
        if (showHeader == false) {
            DeviceViewState.INSTANCE.firmwareCallback?.invoke()
            val device = DeviceViewState.INSTANCE.selectedDevice.device
            device?.close()
        }


        val deviceListView = inflater.inflate(R.layout.available_devices_fragment, container, false)

        showVersion(deviceListView)

        // Each call looks the progress bar up again in this view and toggles it between VISIBLE
        // and GONE; any other state, such as INVISIBLE, becomes VISIBLE.
        DeviceViewState.INSTANCE.closeCallback = {
            loadDeviceProgress = deviceListView.findViewById<ProgressBar>(R.id.load_device_progress_bar)
            if(loadDeviceProgress.visibility==View.GONE) {
                loadDeviceProgress.visibility =View.VISIBLE
            }
            else {
                loadDeviceProgress.visibility =View.GONE
            }
        }

        //Recyclerview for the devices
        deviceListLayoutManager = LinearLayoutManager(context)
        deviceListAdapter = DeviceListAdapter(deviceNames)

        deviceListView.findViewById<RecyclerView>(R.id.device_list_recyclerview).apply {

            layoutManager = deviceListLayoutManager
            adapter = deviceListAdapter
        }

        (deviceListView.findViewById<View>(R.id.device_refresh_button) as Button).setOnClickListener { onRefreshClicked(it) }


        return deviceListView
    }

    override fun onPause() {
        super.onPause()
        canReload = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        canReload = false
    }

    companion object {

    }
}
