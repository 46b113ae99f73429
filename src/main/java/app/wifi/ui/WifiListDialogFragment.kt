package app.wifi.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.DeviceActions
import app.ui.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gartaro.hardwaretools.R

/**
 * Bottom sheet listing wifi networks; it registers HardwareManager callbacks in onCreateView, and those
 * closures capture this fragment and its root view, so onDestroyView clears them.
 */
class WifiListDialogFragment : BaseBottomSheetFragment(){

    private lateinit var wifiRecyclerView: RecyclerView
    private lateinit var wifiViewAdapter: RecyclerView.Adapter<*>
    private lateinit var wifiViewManager: RecyclerView.LayoutManager

    private lateinit var firmwareEnumerationProgress: ProgressBar
    private lateinit var firmwareEnumerationProgressText: TextView

    private fun expandBottomSheet(di: DialogInterface?) {
        di as BottomSheetDialog
        val layout = di.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(layout)
        // Opens the sheet fully expanded instead of at the default peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Uses the sheet's measured height as peek height, so collapsing keeps it full size; only
        // meaningful once shown, hence the show listener.
        behavior.setPeekHeight(layout.height) //set peek height
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        HardwareManager.setDismissAction {
            // Throws if the fragment is no longer attached when the dismiss action fires. Dismissed
            // as a dialog, so the firmware screen's later dismiss of the sheet finds it done.
            dismiss()
        }

        val rootView =  inflater.inflate(R.layout.wifi_list_layout, container, false)
        wifiViewManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        wifiViewAdapter = WifiViewAdapter()


        // Using findViewById() to get a reference to the recycler view and connect it to a layout manager
        rootView.findViewById<RecyclerView>(R.id.wifi_list_recycler_view).apply {
            layoutManager = wifiViewManager
            adapter = wifiViewAdapter
        }.also { wifiRecyclerView = it }

        // Replaces the layout manager set just above with a default vertical one, so
        // wifiViewManager is no longer the active manager.
        wifiRecyclerView.layoutManager = LinearLayoutManager(context)
        wifiRecyclerView.isEnabled = false

        HardwareManager.setSelectionHandler { HardwareManager.handleIndex(it) }
        HardwareManager.setEnumerationUpdate {

            // Views are looked up again on every update; the lateinit fields are unset until the
            // first enumeration update arrives.
            firmwareEnumerationProgress = rootView.findViewById<ProgressBar>(R.id.firmware_enumeration_progress_bar)
            firmwareEnumerationProgressText = rootView.findViewById<TextView>(R.id.firmware_progress_text)

            // Each call toggles visibility, so start and end updates must come in pairs or the bar
            // shows the wrong state.
            if (firmwareEnumerationProgress.visibility == View.GONE) {
                firmwareEnumerationProgress.visibility = View.VISIBLE
                firmwareEnumerationProgressText.visibility = View.VISIBLE
            } else {
                firmwareEnumerationProgress.visibility = View.GONE
                firmwareEnumerationProgressText.visibility = View.GONE
            }
        }

        // Called during onCreateView, when the dialog already exists but is not yet shown.
        dialog?.setOnShowListener { di -> expandBottomSheet(di) }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HardwareManager.setDismissAction(null)
        HardwareManager.setSelectionHandler(null)
        HardwareManager.setEnumerationUpdate(null)
    }

    override fun onCancel (dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the sheet also aborts the pending device action, if one is set.
        DeviceActions.onHideProgress?.invoke()
    }

}
