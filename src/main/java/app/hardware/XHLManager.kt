/*
 * Wraps the XHL singleton for the app, and runs its setup and device enumeration one after another
 * on a single background thread. initialize registers the software profile, asset manager and
 * listeners, and then calls the caller's callback on the main thread. Call initialize before
 * xhlEnumerate, because xhlEnumerate reports back only through the enumerate listener that
 * initialize stores. XhlSoftwareProfile is the fixed set of answers that XHL reads for this app,
 * such as which buses it supports.
 */
package app.hardware

import android.content.Context
import android.hardware.usb.UsbManager
import com.gartaro.xhl.BtDeviceType
import com.gartaro.xhl.BusDeviceListener
import com.gartaro.xhl.DeviceEventListener
import com.gartaro.xhl.XHL
import com.gartaro.xhl.XHL_SoftwareProfile
import com.gartaro.xhl.XHL_System
import app.devices.DeviceViewState
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XHLManager() {

    /**
     * Work is launched only on this one thread, so an enumeration requested after initialize
     * queues behind the setup.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Stays null until initialize runs, and xhlEnumerate reads it after each enumeration.
     */
    private var enumerateCallback: DeviceEventListener? = null

    var initCallback: (() -> Unit)? = null

    init {
        XHL.getInstance().lastErrorDescription
        ArrayList<Any>()
    }

    /**
     * Initializes XHL.
     * @param context: State of application execution context.
     * @param initialisationCallback: Upon XHL initialization, invoke function that mark's launch completion.
     */

    fun initialize(context: Context,
                   callBackEnumerate: DeviceEventListener,
                   callBackHotPlug: BusDeviceListener,
                   initialisationCallback: () -> Unit){

        enumerateCallback = callBackEnumerate
        DeviceViewState.INSTANCE.isSelectionChanged = true

        // The caller returns at once, and the XHL setup runs later on the shared dispatcher.
        GlobalScope.launch(this.dispatcher) {

            val xhl = XHL.getInstance()
            // The profile and the asset manager get only the application context, not the context
            // that was passed in.
            val applicationContext = context.applicationContext
            xhl.setSoftware(
                XHL.SoftwareType.XHL_SC_All_Das,
                "Hardware Tools",
                XhlSoftwareProfile(applicationContext)
            )

            XHL_System.setAssetManager(applicationContext.assets)

            xhl.initializeSushi()
            xhl.addEnumerateListener(callBackEnumerate)
            xhl.addDeviceListener(callBackHotPlug)

            // The callback runs on the main thread, and only after both listeners have been added.
            withContext(Dispatchers.Main) {
                initialisationCallback.invoke()
            }

        }

    }

    fun xhlEnumerate() {

        // A new enumeration starts only when XHL reports that none is running, so calls made while
        // one is running do nothing.
        var enumerateRunning =  XHL.getInstance().isEnumerateRunning
        if (!enumerateRunning == true)
        {
            // This step and the flag change run at once on the caller's thread, before the queued
            // enumeration.
            XHL.getInstance().refreshNetworksList()
            DeviceViewState.INSTANCE.isDeviceConnected = false

            GlobalScope.launch(this.dispatcher) {

                XHL.getInstance().enumerate()

                withContext(Dispatchers.Main) {
                    // After enumerate returns, success is reported through onDeviceRemoved on the
                    // stored listener, and nothing is reported if initialize was never called.
                    enumerateCallback?.onDeviceRemoved(XHL.ErrorCode.XHL_Success)
                }
            }
        }
    }

    /**
     * Software profile that governs bus and feature support provided by XHL for the application.
     */

    inner class XhlSoftwareProfile(appContext: Context) : XHL_SoftwareProfile() {
        /* context */
        private val appContext: Context = appContext

        /* override all method you need in order to adapt its behaviour */
        override fun getContext() = appContext
        override fun getUsbManager() = appContext.getSystemService(Context.USB_SERVICE) as UsbManager

        /**
         * Only BT_DasUsb and BT_DasNet give true, and every other type, including null, gives
         * false.
         */
        override fun getBusSupport(busType: BtDeviceType?) = when (busType) {
            BtDeviceType.BT_DasUsb -> true
            BtDeviceType.BT_DasUsbSecondary -> false
            BtDeviceType.BT_DasNet -> true
            BtDeviceType.BT_Artnet -> false
            else -> false
        }

        /**
         * These flags are constants that do not depend on any state, so a change here alters what
         * XHL does for every device.
         */
        override fun shouldBeDeletedByXHL(): Boolean = false
        override fun enumerateCloseAllDevices(): Boolean = false
        override fun enumerateWrongNapDevice(): Boolean = true
        override fun enumerateUsedDevice(): Boolean = true
        override fun shouldPerformServerDataBaseNapTest() = false
        override fun shouldPerformLocaldatabaseNapTest() = false
        override fun canPartialOpenWrongDongleDevice() = true
        override fun updateDeviceListOnManualChange(busType: BtDeviceType?) = true
    }

    companion object {}

}
