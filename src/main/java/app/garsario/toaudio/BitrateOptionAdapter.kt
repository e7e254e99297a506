/*
 * Shows a list of bitrate values as tappable rows labelled in Kbps, marks the row equal to the
 * preselected value with a check icon, and passes each tapped value to the callback.
 */
package app.garsario.toaudio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R

class BitrateOptionAdapter(
    private val list: List<Int>,
    private val selected: Int?,
    private val onClick: (Int) -> Unit,
) : RecyclerView.Adapter<BitrateOptionAdapter.BitrateViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: BitrateViewHolder, position: Int) {
        val bitrate = list[position]
        holder.label.text = "$bitrate Kbps"
        // The check is shown only when selected equals this row's value, so a null selected marks
        // no row; INVISIBLE keeps the icon's space so the labels stay aligned.
        holder.checkIcon.visibility = if (selected == bitrate) View.VISIBLE else View.INVISIBLE
        // Each bind sets a new listener that captures this row's bitrate, so a recycled holder
        // reports its current value; every row is rebound before the callback runs.
        holder.itemView.setOnClickListener {
            notifyDataSetChanged()
            onClick(bitrate)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BitrateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_cbr_option, parent, false)
        return BitrateViewHolder(view)
    }

    inner class BitrateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tvText)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivCheck)
    }
}
