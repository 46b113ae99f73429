package app.settings

import app.alert.AlertManager
import app.alert.AlertType
import androidx.fragment.app.FragmentActivity
import com.gartaro.xhl.SettingItem
import com.gartaro.xhl.XHL
import com.gartaro.xhl.DasSettings
import com.gartaro.xhl.XHL_Interface
import app.devices.DeviceViewState

object SettingsManager {

    lateinit var settingsInterface: DasSettings
    var settingItems: MutableList<SettingsItem> = ArrayList()
        private set
    var loadedCallback: (() -> Unit)? = null
    var displayedItems: MutableList<SettingItem> = ArrayList()
        private set
    var completedCallback : (() -> Unit)? = null
    var rowFocusedCallback: ((Int) -> Unit)? = null
    var valueSavedCallback: (() -> Unit)? = null


    fun attachFragment(activity: FragmentActivity?){

    }

    private fun addCategory(name:String) {
        val item = SettingsItem.HeaderItem(name)
        settingItems.add(item)
    }

    private fun addItem(
        name: String,
        value: Int,
        type: Int,
        allowedValues: ArrayList<String>,
        enabled: Boolean
    ) {

        // Type 0 becomes a switch and 10 a picker; 12 and every other type fall back to an
        // edit-text item.
        var item: SettingsItem = when (type) {
            0 -> SettingsItem.SwitchItem(
                name,
                value,
                type,
                allowedValues,
                enabled
            )
            10 -> SettingsItem.PickerItem(
                name,
                value,
                type,
                allowedValues,
                enabled
            )
            12 -> SettingsItem.EditTextItem(name, value, type, allowedValues, enabled)
            else -> SettingsItem.EditTextItem(name, value, type, allowedValues, enabled)
        }
        settingItems.add(item)
    }

    private fun populateSettings() {
        // Read once, so items added by the interface during this pass are not picked up.
        val settingsCount = settingsInterface.settingsCount

        /** Items to work with within the remaining compnents of the app such as storing and restoring defaults settings */
        displayedItems.clear()

        /** Items to be displayed in recyclerview  */
        settingItems.clear()

        /** TODO use static xml keys, instead of category-name */

        if (settingsCount > 0) {

            /** Label used to identify the category of the selected item. We know that the elements are grouped into categories, as such, comparing this to the selected item's category can show us when the category changes */
            var currentCategory = ""
            for (i in 0 until settingsCount) {
                val selected = settingsInterface.getSettingItem(i)

                /** Exclude categories associated with Ethernet and RTC, as such, these will not be displayed in the recyclerview */
                if ( selected.categoryName != "Ethernet" && selected.categoryName != "RTC" && selected.categoryName != null) {
                    /** If the category of the selected item differs from the current category, update the header item in the recyclerview */
                    if (selected.categoryName != currentCategory) {
                        // A header is emitted each time the category changes, so items from one
                        // category must arrive together or the same header appears again.
                        addCategory(selected.categoryName!!)
                        // The item that opens a category is added to displayedItems here and again
                        // below, so displayedItems holds one more entry per category than
                        // settingItems holds items.
                        displayedItems.add(selected)
                        currentCategory = selected.categoryName!!
                    }

                    /** Add to settings displayed in recyclerview and to settings within remaining application stages */
                    addItem(
                        selected.name,
                        selected.value.toInt(),
                        selected.propertyType.value,
                        selected.allowedValues,
                        selected.isEnabled
                    )
                    displayedItems.add(selected)
                }
            }
        }

        /** Once all items have been added, update the live metadata listeners with latest information */
        loadedCallback?.invoke()
    }


    private fun loadInBackground(){
        // Both branches call completedCallback; only a successful reload rebuilds the lists.
        if (settingsInterface.reloadSettings())
        {
            populateSettings()
            completedCallback?.invoke()
        }
        else {
            completedCallback?.invoke()
        }
    }
    private fun restoreDefaultsInBackground(){
        if (!settingsInterface.restoreDefaultSettings()){
            completedCallback?.invoke()
            // This runs on the background thread started by restoreDefaults, so the alert and
            // completion callbacks must tolerate being called off the main thread.
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Settings", "An error occurred while restoring default settings")
        }
        else {
            completedCallback?.invoke()
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Settings", "Settings successfully restore to default")
            // Lists are rebuilt after the callbacks fire, so a listener reading them in
            // completedCallback still sees the old contents.
            populateSettings()
        }
    }
    private fun saveInBackground(){
        // completedCallback runs on failure too, as in the load and restore paths.
        if (!settingsInterface.storeSettings()){
            completedCallback?.invoke()
            print(XHL.getInstance().lastError)
            print(XHL.getInstance().lastErrorDescription)
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Settings", "An error occurred while storing settings")
        }
        else {
            completedCallback?.invoke()
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Settings", "Settings successfully stored")
            populateSettings()
        }
    }

    fun loadSettings() {
        // Checking dasSettings before casting means a device without settings raises an alert
        // instead of reaching the cast below.
        if (DeviceViewState.INSTANCE.selectedDevice.device?.dasSettings == null)
        {
            AlertManager.instance.alertCallback?.invoke(AlertType.Error, "Settings", "An error occurred when loading settings")
        }
        else{
            // The cast throws if the device is cleared between the check and this call, since a
            // null result cannot be cast to the non-null type.
            settingsInterface =  DeviceViewState.INSTANCE.selectedDevice.device?.getInterface(
                XHL_Interface.InterfaceType.XHL_IT_DasSettings
            ) as DasSettings
            populateSettings()
        }
    }

    // TODO show progressFragment when settings are being handled
    fun loadAsync() {

        // completedCallback fires before the work starts and again when loadInBackground ends, so
        // listeners get two calls per load; skipped, like restore and save, before loadSettings.
        if (::settingsInterface.isInitialized)
        {
            completedCallback?.invoke()
            Thread { loadInBackground() }.start()
        }

    }

    fun restoreDefaults(){
        // Skipped until loadSettings has assigned the lateinit settingsInterface.
        if (::settingsInterface.isInitialized)
        {
            completedCallback?.invoke()
            // The thread is unmanaged; concurrent calls can run restore and populateSettings on
            // the same lists at once.
            Thread { restoreDefaultsInBackground() }.start()
        }
    }

    fun saveSettings(){
        if (::settingsInterface.isInitialized)
        {
            completedCallback?.invoke()
            Thread { saveInBackground() }.start()
        }
    }
}
