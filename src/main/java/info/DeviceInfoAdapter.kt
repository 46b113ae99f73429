/*
 * Shows device information as label and value rows read from the shared lists in DeviceInfoHolder.
 * The file also holds top-level references to the info screen's adapter, layout manager and
 * recycler view, so other code can reach them.
 */
package info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.info.DeviceInfoHolder
import com.gartaro.hardwaretools.R

/**
 * Set by DeviceInfoFragment on every view creation.
 */
lateinit var deviceInfoViewAdapter: RecyclerView.Adapter<*>
/**
 * These are lateinit, like the adapter above, so reading one before it is first assigned throws
 * UninitializedPropertyAccessException.
 */
lateinit var deviceInfoViewManager: RecyclerView.LayoutManager
lateinit var deviceInfoRecyclerView: RecyclerView

/**
 * One row per label of DeviceInfoHolder, with the value at the same index.
 */
class DeviceInfoAdapter : RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.device_info_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.device_info_label).text = DeviceInfoHolder.infoLabelList[position]
        holder.itemView.findViewById<TextView>(R.id.device_info_value).text = DeviceInfoHolder.infoValueList[position]
    }

    /**
     * Only the label list sets the count, so the value list must be at least as long or binding a
     * row fails.
     */
    override fun getItemCount(): Int = DeviceInfoHolder.infoLabelList.size
}
