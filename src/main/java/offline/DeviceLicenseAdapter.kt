/*
 * Displays the GsEntry records passed in at construction, one row each with its value and error
 * text. The adapter keeps the caller's own ArrayList, so later changes to that list appear once
 * the RecyclerView is notified.
 */
package offline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.hardwaretools.R
import data.GsEntry

/**
 * One row per offline licence: its value and its error text.
 */
class DeviceLicenseAdapter(private val entries: ArrayList<GsEntry>) :
    RecyclerView.Adapter<DeviceLicenseAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.license_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Both texts of a row come from the same entry, so the value and the error always stay paired.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.license_value).text = entries[position].value
        holder.itemView.findViewById<TextView>(R.id.license_error).text = entries[position].error
    }

    override fun getItemCount(): Int = entries.size
}
