/*
 * Every bind and count reads HardwareManager.networkNames directly, with no copy kept, so the rows
 * follow whatever list setWifiNames last stored.
 */
package app.wifi.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.hardwaretools.R

/**
 * One row per network in HardwareManager.networkNames; a tap selects that network.
 */
class WifiViewAdapter : RecyclerView.Adapter<WifiViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wifi_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the shared list directly; it stays in range because getItemCount
        // reports the size of that same list.
        holder.itemView.findViewById<TextView>(R.id.wifi_name_text).text = HardwareManager.networkNames[position]
        // The listener keeps the position from bind time, and a tap reports that index to the
        // selection handler the sheet registered.
        holder.itemView.setOnClickListener { HardwareManager.selectNetwork(position) }
    }

    override fun getItemCount(): Int = HardwareManager.networkNames.size
}
