/*
 * Shows the Ethernet settings list and two buttons that call applyConfiguration and runTest on the
 * shared EthernetSettings.instance. onCreateView wires the buttons, registers callbacks on that
 * instance and installs a SettingsAdapter. It also sets beforeSendCallback, which flips the
 * progress bar on the UI thread. Value changes rewrite the connectivity status text, and each
 * completion flips whether the list is enabled.
 */
package com.gartaro.hardwaretools.ethernet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.hardwaretools.R
import ethernet.settings.EthernetSettings
import ethernet.settings.SettingsAdapter

class EthernetFragment : Fragment() {

    private lateinit var ethernetViewManager: RecyclerView.LayoutManager
    private lateinit var ethernetRecyclerView: RecyclerView
    private lateinit var ethernetViewAdapter: RecyclerView.Adapter<*>
    private lateinit var ethernetProgress: ProgressBar

    private fun setupButtons(view: View) {
        view.run {
            val sendConfig = findViewById<View>(R.id.send_config_button) as Button
            // Method references convert to View.OnClickListener because each handler takes the
            // clicked View.
            sendConfig.setOnClickListener(::onSendConfigClicked)

            val testButton = findViewById<View>(R.id.test_connectivity) as Button
            testButton.setOnClickListener(::onTestConnectivityClicked)
        }
    }

    private fun onSendConfigClicked(view: View) {
        EthernetSettings.instance.applyConfiguration()
    }

    private fun onTestConnectivityClicked(view: View) {
        EthernetSettings.instance.runTest()
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, becomes GONE. ethernetProgress must
     * already be assigned, or the lateinit read throws.
     */
    private fun toggleProgressBar(fragment: EthernetFragment) {
        fragment.ethernetProgress.run {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun observeConnectivity(view: View) {
        // The status is read when the callback fires, and the TextView is looked up again each
        // time.
        EthernetSettings.instance.setValueChangedCallback {
            (view.findViewById<View>(R.id.connectivity_status) as TextView).text = EthernetSettings.instance.status
        }

        // This toggles rather than sets: starting from the disabled state set in onCreateView, the
        // first completion enables the list and a second disables it again.
        EthernetSettings.instance.setCompletionCallback {
            ethernetRecyclerView.isEnabled = !ethernetRecyclerView.isEnabled
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.ethernet_layout, container, false)

        rootView.run {
            setupButtons(this)
            observeConnectivity(this)

            ethernetViewManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            ethernetViewAdapter = SettingsAdapter()



            findViewById<RecyclerView>(R.id.ethernet_recycler_view).apply {
                // use a linear layout manager
                layoutManager = ethernetViewManager

                // specify an viewAdapter
                adapter = ethernetViewAdapter
            }

            // Replaces the layout manager set just above with a default LinearLayoutManager, which
            // is also vertical.
            ethernetRecyclerView = findViewById(R.id.ethernet_recycler_view)
            ethernetRecyclerView.layoutManager = LinearLayoutManager(context)

            ethernetRecyclerView.isEnabled = false

            // Assigns ethernetProgress before posting the toggle so toggleProgressBar finds it.
            // Each send flips the bar once, and nothing runs if the fragment has no activity.
            EthernetSettings.instance.beforeSendCallback = {
                ethernetProgress = findViewById(R.id.ethernet_progress_bar)
                activity?.runOnUiThread { toggleProgressBar(this@EthernetFragment) }
            }
        }

        return rootView
    }
}
