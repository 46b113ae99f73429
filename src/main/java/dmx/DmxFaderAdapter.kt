package dmx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.hardwaretools.R

/**
 * One fader (0 to 255) per channel of the selected universe (1-based); none when the device does
 * not have that universe. A fader shows the channel's level in the controller's buffer and moving
 * it sets that level.
 */
class DmxFaderAdapter : RecyclerView.Adapter<DmxFaderAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dmx_fader_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The universe is read at bind time and captured by the listener. After a universe change,
        // the rows must be bound again to write to the new buffer.
        val universe = DmxUniverseSelector.INSTANCE.value
        val controller = DmxFaderController.INSTANCE
        // Labels count from 1 while position stays 0-based: row 0 shows "1".
        holder.itemView.findViewById<TextView>(R.id.dmx_fader_label).text = (position + 1).toString()
        val fader = holder.itemView.findViewById<SeekBar>(R.id.dmx_fader_seekbar)
        // The old listener is removed first, so showing the stored level does not write it back.
        fader.setOnSeekBarChangeListener(null)
        // Universes are 1-based, so universe 1 uses buffer 0. getItemCount gives no rows outside
        // 1..renderers.size, so this index stays in range.
        fader.progress = controller.renderers[universe - 1].getValue(position)
        fader.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is not checked. Because this listener is set after the stored level,
                // only later changes write to the controller.
                controller.setChannelLevel(position, universe - 1, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * The controller's start() builds one buffer per universe of the selected device, so the
     * buffer count is the device's universe count.
     */
    override fun getItemCount(): Int {
        val universe = DmxUniverseSelector.INSTANCE.value
        val controller = DmxFaderController.INSTANCE
        // A universe outside 1..renderers.size gives no rows. For example, universe 3 with two
        // buffers, or universe 0.
        return if (universe in 1..controller.renderers.size) controller.channelCount else 0
    }
}
