/*
 * Shows a horizontal row of DMX faders in a RecyclerView and two buttons that pick universe 1 or
 * 2, storing the choice in the shared DmxUniverseSelector.INSTANCE.value. onCreateView builds the
 * list first, then binds the buttons from the selected device's universe count, then starts
 * DmxFaderController.INSTANCE. Each button click writes the selector, swaps the two buttons'
 * colors through selectUniverse, and makes the adapter rebind every row.
 */
package com.gartaro.hardwaretools.dmxfaders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceViewState
import com.gartaro.hardwaretools.R
import dmx.DmxFaderAdapter
import dmx.DmxFaderController
import dmx.DmxUniverseSelector

class DMXFaderFragment : Fragment() {
    /**
     * Both are assigned in onCreateView, and selectUniverse reads viewAdapter, so it must not run
     * before that.
     */
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager

    private fun bindUniverseButtons(view: View) {
        val dmxUniverse1Button = view.findViewById<View>(R.id.dmx_universe1_button) as Button
        val dmxUniverse2Button = view.findViewById<View>(R.id.dmx_universe2_button) as Button

        // Becomes 0 when no device is selected or any link in the chain is null, which disables
        // both buttons below.
        val universeCount = DeviceViewState.INSTANCE.selectedDevice?.device?.dmxIo?.universesCount ?: 0

        // Example: a count of 1 leaves button 1 enabled and dims only button 2, while a count of 0
        // dims both.
        if (universeCount < 1) {
            dmxUniverse1Button.isEnabled = false
            dmxUniverse1Button.alpha = 0.3f
            // Falls back to universe 1 when universe 2 was selected and no universes are
            // available.
            if (DmxUniverseSelector.INSTANCE.value > 1) {
                DmxUniverseSelector.INSTANCE.value = 1
                selectUniverse(dmxUniverse1Button, dmxUniverse2Button)
            }
        }

        if (universeCount < 2) {
            dmxUniverse2Button.isEnabled = false
            dmxUniverse2Button.alpha = 0.3f
        }

        // Apart from the fallback above, nothing here sets the button colors, so they keep the
        // layout's look until the first click.
        dmxUniverse1Button.setOnClickListener {
            onUniverse1Clicked(this, dmxUniverse1Button, dmxUniverse2Button, it)
        }
        dmxUniverse2Button.setOnClickListener {
            onUniverse2Clicked(this, dmxUniverse2Button, dmxUniverse1Button, it)
        }
    }

    private fun onUniverse1Clicked(
        fragment: DMXFaderFragment,
        dmxUniverse1Button: Button,
        dmxUniverse2Button: Button,
        view: View
    ) {
        DmxUniverseSelector.INSTANCE.value = 1
        fragment.selectUniverse(dmxUniverse1Button, dmxUniverse2Button)
    }

    private fun onUniverse2Clicked(
        fragment: DMXFaderFragment,
        dmxUniverse2Button: Button,
        dmxUniverse1Button: Button,
        view: View
    ) {
        DmxUniverseSelector.INSTANCE.value = 2
        fragment.selectUniverse(dmxUniverse2Button, dmxUniverse1Button)
    }

    /**
     * Gives the selected button the selected background and unselected text color, and the other
     * button the reverse, so the pair always shows opposite colors.
     */
    private fun selectUniverse(selectedButton: Button, unselectedButton: Button) {
        selectedButton.setBackgroundColor(resources.getColor(R.color.buttonSelectedColor))
        unselectedButton.setBackgroundColor(resources.getColor(R.color.buttonUnselectedColor))
        selectedButton.setTextColor(resources.getColor(R.color.buttonUnselectedColor))
        unselectedButton.setTextColor(resources.getColor(R.color.buttonSelectedColor))
        // Rebinds every fader row after the selector value has changed.
        viewAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dmx_fader_fragment_layout, container, false)

        view.run {
            // Horizontal, so the faders sit side by side and scroll sideways.
            viewManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            viewAdapter = DmxFaderAdapter()

            findViewById<RecyclerView>(R.id.dmx_faders_recyclerview).apply {
                // use a linear layout manager
                layoutManager = viewManager

                // specify an viewAdapter
                adapter = viewAdapter
            }

            // Runs after the adapter is created above, as a selectUniverse call reached from here
            // refreshes viewAdapter.
            bindUniverseButtons(this)

            // Called on every onCreateView, so recreating the view starts the controller again.
            DmxFaderController.INSTANCE.start()
        }

        return view
    }
}
