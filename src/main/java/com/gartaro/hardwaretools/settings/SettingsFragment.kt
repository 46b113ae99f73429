/*
 * Shows a list of settings and three buttons that ask SettingsManager to read the settings,
 * restore the defaults or store them. It then reacts to SettingsManager through the callbacks it
 * assigns. onCreate registers the loaded callback, which detaches and reattaches this fragment so
 * that onCreateView runs again and builds a fresh adapter. onCreateView wires the buttons and the
 * list, then assigns the row-focus, progress and value-saved callbacks, each capturing the new
 * view. The settingsActive flag is cleared when instance state is saved and set again on start and
 * resume, which stops the reload from running in between.
 */
package com.gartaro.hardwaretools.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsAdapter
import app.settings.SettingsManager
import com.gartaro.hardwaretools.R

class SettingsFragment : Fragment() {

    // RecyclerView
    private lateinit var settingsRecyclerView: RecyclerView
    private lateinit var settingsViewAdapter: RecyclerView.Adapter<*>
    private lateinit var settingsViewManager: RecyclerView.LayoutManager

    // Progress View
    private lateinit var settingsProgress: ProgressBar

    private fun setupButtons(view : View) {

        val readSettingsButton = view.findViewById<Button>(R.id.read_settings_button)
        readSettingsButton.setOnClickListener { onReadSettingsClick(it) }

        val restoreSettingsButton = view.findViewById<Button>(R.id.restore_settings_button)
        restoreSettingsButton.setOnClickListener { onRestoreSettingsClick(it) }

        val storeSettingsButton = view.findViewById<Button>(R.id.store_settings_button)
        storeSettingsButton.setOnClickListener { onStoreSettingsClick(it) }
    }

    private fun onReadSettingsClick(view: View) {

        SettingsManager.loadAsync()
    }

    private fun onRestoreSettingsClick(view: View) {

        SettingsManager.restoreDefaults()
    }

    private fun onStoreSettingsClick(view: View) {

        SettingsManager.saveSettings()
    }


    /**
     * Guards the reload in loadedCallback, because a fragment transaction committed after
     * onSaveInstanceState throws IllegalStateException; the flag is false from that call until the
     * next onStart or onResume.
     */
    private var settingsActive: Boolean = true
    override fun onStart() {
        super.onStart()
        settingsActive = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SettingsManager.attachFragment(activity)

        SettingsManager.loadedCallback = {

            if (settingsActive) {
                try {
                    // Detaching and then attaching in one transaction recreates the view, so
                    // onCreateView builds a new adapter and registers its callbacks again; if
                    // fragmentManager is null, nothing happens.
                    fragmentManager?.beginTransaction()?.let {
                        it.detach(this)
                        it.attach(this)
                        it.commit()
                    }
                } catch (t: Throwable) {
                    Log.e("SettingsFragment", "Unable to reload settings fragment", t)
                }
            }
        }

        // Activate the callbacks
        settingsActive = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_layout, container, false)

        // Setup the RecyclerView List
        settingsViewManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        settingsViewAdapter = SettingsAdapter()
        setupButtons(view)

        settingsRecyclerView = view.findViewById<RecyclerView>(R.id.settings_recycler_view).apply {

            // use a linear layout manager
            layoutManager = settingsViewManager

            // specify an viewAdapter
            adapter = settingsViewAdapter
        }
        // This second manager replaces settingsViewManager on the RecyclerView, and the row-focused
        // callback scrolls through it, so settingsViewManager is not the one in use.
        val mgr = LinearLayoutManager(context)
        settingsRecyclerView.layoutManager = mgr

        // The focused row index is offset by 12 before scrolling, so focusing position 3 scrolls
        // mgr to position 15.
        SettingsManager.rowFocusedCallback = { position ->
            mgr.scrollToPosition(position + 12)

        }

        // Setup the Progress Bar
        SettingsManager.completedCallback = {
            settingsProgress = view.findViewById(R.id.settings_progress_bar) as ProgressBar
            activity?.runOnUiThread {
                // The bar is looked up again on each call, and the change runs on the UI thread
                // through runOnUiThread; bringToFront keeps it drawn over the list.
                settingsProgress.bringToFront()
                // Each call flips the state: GONE becomes VISIBLE, and VISIBLE or INVISIBLE
                // becomes GONE, so two calls show the bar and then hide it.
                settingsProgress.visibility = if (settingsProgress.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }

        // Only the keyboard is hidden once a value is saved; nothing is shown to the user from here.
        SettingsManager.valueSavedCallback = {
            hideKeyboardFromFragment(this)
        }
        return view
    }

    /**
     * Falls back to a new, unattached View when nothing in the activity has focus, so
     * hideKeyboardFromView still gets a view to take a window token from.
     */
    fun hideKeyboard(activity: Activity) {
        val viewToHideKeyboard = activity.currentFocus ?: View(activity)
        hideKeyboardFromView(activity, viewToHideKeyboard)
    }

    fun hideKeyboardFromView(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or no activity; otherwise it hides the keyboard
     * for whatever has focus in the activity.
     */
    fun hideKeyboardFromFragment(fragment: Fragment) {
        val view = fragment.view
        if (view != null) {
            val activity = fragment.activity
            if (activity != null) {
                hideKeyboard(activity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        settingsActive = true
    }

    /**
     * Cleared after the superclass has saved its state; onCreate, onStart and onResume set it back
     * to true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        settingsActive = false
    }
}
