/*
 * Holds offline data for the device selected in DeviceViewState, and reads it through that
 * device's Sushi interface. Callers run initSushi to check support, keep the interface, fill
 * gsEntries and rebuild offlineTimeText, while code outside can only read these. If the device
 * lacks the interface, only sushiAvailable is reset, so the interface, entries and text from an
 * earlier device stay.
 */
package app.offline

import com.gartaro.xhl.XHL_Interface
import com.gartaro.xhl.SushiInterface
import data.GsEntry
import app.devices.DeviceViewState
import java.util.Date

object OfflineInfo {

    private var sushiInterface: SushiInterface? = null
    var sushiAvailable: Boolean = false; private set
    var gsEntries = ArrayList<GsEntry>(); private set

    var offlineTimeText: String = "0.0"; private set

    /**
     * The shared list is emptied and refilled in place, and that same list is returned.
     */
    private fun getOfflineGFs(): ArrayList<GsEntry> {

        if (sushiAvailable){
            gsEntries.clear()

            // allGfs is used only for its size, and each index is then read through
            // getFormattedGfs.
            val allGfs = sushiInterface?.allGfs
            if (allGfs != null) {
                val gfsCount = allGfs.size
                if (gfsCount > 0) {
                    for (i in 0 until gfsCount) {
                        val formattedGF = sushiInterface?.getFormattedGfs(i) ?: ArrayList()
                        // Index 1 is read below, so an entry needs two elements.
                        if (formattedGF.size > 1) {
                            // Element 0 and element 1 become the entry's two fields, and any
                            // further elements are dropped.
                            val xhlTrippedDasValue = formattedGF[0]
                            val xhlTrippedDasError = formattedGF[1]
                            gsEntries.add(GsEntry(xhlTrippedDasValue, xhlTrippedDasError))
                        }
                    }
                }
            }
        }
        return gsEntries
    }

    private fun updateOfflineTimeText(){
        // The text is reset first, so it keeps this value unless a pending date exists and the
        // authorised time is nonzero.
        offlineTimeText = "No Offline time Allowed"

        if (sushiAvailable){
            if (sushiInterface?.pendingDate != null){

                val currentPendingDate: Date = sushiInterface?.pendingDate ?: Date()
                val currentPedningDateLong = currentPendingDate.time
                val unsetTime = sushiInterface?.unsetTime
                // A null authorised time counts as 0, which leaves the reset text in place.
                val offlineAutorisedTime = sushiInterface?.offLineAuthorisedTime ?: 0L
                // The authorised seconds less the seconds since the pending date; e.g. 1 day elapsed
                // with 864000 s authorised gives 777600 s, shown as "9.00 / 10.00 Days".
                var currentOfflineSecond: Long = ((offlineAutorisedTime - ((Date().time - currentPedningDateLong) / 1000)))

                if (offlineAutorisedTime != 0L)
                {
                    // The result goes below zero once the elapsed time is longer than the
                    // authorised time, and String.format uses the default locale's decimal sign.
                    val dayFloat : Double = (currentOfflineSecond.toDouble() )  / 3600.0 / 24.0
                    val offlineDaysText: String = String.format("%.2f", dayFloat)

                    val dayTotalFloat : Double = offlineAutorisedTime.toDouble() / 3600.0 / 24.0
                    val offlineTotalDaysText: String = String.format("%.2f", dayTotalFloat)

                    offlineTimeText = "$offlineDaysText / $offlineTotalDaysText Days "

                }

            }
        }

    }

    fun initSushi(){
        sushiAvailable = false
        if (DeviceViewState.INSTANCE.selectedDevice.device?.isInterfaceSupported(
                XHL_Interface.InterfaceType.XHL_IT_Sushi) == true)
        {
            sushiInterface = DeviceViewState.INSTANCE.selectedDevice?.device?.getInterface(XHL_Interface.InterfaceType.XHL_IT_Sushi) as SushiInterface
            sushiAvailable = true


            // While a bootloader is requested, the list is not refilled and keeps its earlier
            // entries, but the time text is still rebuilt.
            if (DeviceViewState.INSTANCE.isBootloaderRequested != true){
                getOfflineGFs()
            }
            updateOfflineTimeText()
        }
    }

}
