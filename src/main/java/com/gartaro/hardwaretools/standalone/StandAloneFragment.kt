/*
 * Screen for stand-alone mode, with buttons to erase the device show, write a demo or empty show,
 * and enter or leave the mode, plus a read-only channel count and memory size. The show buttons do
 * not act directly. Instead they raise a confirmation through AlertManager's alert callback, with
 * an AlertType naming the action. The mode button only asks FirmwareManager to toggle the mode,
 * and its label is updated by the callback registered in observeStandAloneMode. Values and enabled
 * states are read from FirmwareManager once each time the view is created.
 */
package com.gartaro.hardwaretools.standalone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.alert.AlertManager
import app.alert.AlertType
import firmware.FirmwareManager
import com.gartaro.hardwaretools.R

class StandAloneFragment : Fragment() {

    private fun setupButtons(view : View) {

        val eraseShowButton = view.findViewById(R.id.erase_show_button) as Button
        eraseShowButton.setOnClickListener {
            confirmEraseShow(it)
        }

        val demoShowButton = view.findViewById(R.id.write_demo_show_button) as Button
        demoShowButton.setOnClickListener {
            confirmWriteDemoShow(it)
        }

        val emptyShowButton = view.findViewById(R.id.write_empty_show_button) as Button
        emptyShowButton.setOnClickListener {
            confirmWriteEmptyShow(it)
        }


        val standAloneModeButton = view.findViewById(R.id.enter_stand_alone_mode_button) as Button
        standAloneModeButton.setOnClickListener {
            toggleStandAloneMode(it)
        }

        // Outside stand-alone mode the show buttons are disabled; the one that enters the mode
        // stays enabled. In the mode that button leaves it, and says so.
        if (!FirmwareManager.isStandAloneMode()) {

            // Enabled states are set only here, when the view is created; the mode callback
            // changes the label but not these flags, so they stay as set until the view is
            // rebuilt.
            demoShowButton.isEnabled = false
            emptyShowButton.isEnabled = false
            eraseShowButton.isEnabled = false
        } else {
            standAloneModeButton.text = getString(R.string.leave_stand_alone_mode)
        }
    }

    private fun confirmEraseShow(view: View) {

        // If no alert callback is set, the safe call skips it and the click does nothing; all
        // three show actions use the same message and differ only in type and title.
        AlertManager.instance.alertCallback?.invoke(AlertType.Erase_Show,
            getString(R.string.erase_show),
                    "This action will erase the current show on the device. Are you sure you want to proceed?")
    }

    private fun confirmWriteDemoShow(view: View) {

        AlertManager.instance.alertCallback?.invoke(AlertType.Write_Demo_Show,
            getString(R.string.write_demo_show),
                    "This action will erase the current show on the device. Are you sure you want to proceed?")
    }

    private fun confirmWriteEmptyShow(view: View) {

        AlertManager.instance.alertCallback?.invoke(AlertType.Write_Empty_Show,
            getString(R.string.write_empty_show),
                    "This action will erase the current show on the device. Are you sure you want to proceed?")
    }

    private fun toggleStandAloneMode(view: View) {

        FirmwareManager.toggleStandAloneMode()
    }

    private fun observeStandAloneMode(view: View) {

        // On each mode change, the callback finds the mode button in this view and sets its label
        // from the new mode; true gives the leave text and false the enter text.
        FirmwareManager.setStandAloneCallback { isStandAloneMode ->
            val standAloneModeButton = view.findViewById(R.id.enter_stand_alone_mode_button) as Button
            if (isStandAloneMode) {

                standAloneModeButton.text = getString(R.string.leave_stand_alone_mode)
            } else {

                standAloneModeButton.text = getString(R.string.enter_stand_alone_mode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.stand_alone_layout, container, false)
        setupButtons(view)

        // Channel count and memory size are shown as plain toString output with no units, and they
        // are not refreshed while this view exists.
        val channelsView = view.findViewById(R.id.stand_alone_channels_value) as TextView
        channelsView.let {
            it.text = FirmwareManager.getChannels().toString()
        }

        val memorySizeView = view.findViewById(R.id.device_memory_size_value) as TextView
        memorySizeView.let {
            it.text = FirmwareManager.getMemorySize().toString()
        }

        // Registered after setupButtons has set the first label from isStandAloneMode, so from
        // then on the callback's label replaces that one whenever it fires.
        observeStandAloneMode(view)

        return view
    }
}
