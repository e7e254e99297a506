/*
 * Shows split timestamps as rows, each with a 1-based number, the time formatted by VideoTimeUtils
 * and a delete button. The adapter only reads the list it is given and never edits it. A delete
 * tap just passes that row's timestamp to onDelete, so the owner must remove the entry and notify
 * the adapter.
 */
package app.thumbnail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import kotlin.Function1 as Callback
import video.VideoTimeUtils

class SplitsAdapter(
    private val timestamps: ArrayList<Long>,
    private val onDelete: Callback<Long, Unit>
) : RecyclerView.Adapter<SplitsAdapter.SplitViewHolder>() {


    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: SplitViewHolder, position: Int) {
        // The value is read here and captured by the click listener, so a tap reports the
        // timestamp shown in this row rather than a position that can shift after removals.
        val timestamp = timestamps[position]
        val timeStr = VideoTimeUtils.formatTime(timestamp)
        // Shows a 1-based number: position 0 reads "1." and position 4 reads "5.".
        holder.positionView.text = "${position + 1}."
        holder.timestampView.text = timeStr
        holder.deleteButton.run {
            setOnClickListener { onDeleteClick(timestamp, it) }
        }
    }

    private fun onDeleteClick(timestamp: Long, it: View?) {
        onDelete.invoke(timestamp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SplitViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vk_adapter_trim_video_splits, parent, false)
        return SplitViewHolder(view)
    }

    override fun getItemCount(): Int = timestamps.size

    inner class SplitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timestampView: TextView = view.findViewById(R.id.txt_timestamp)
        val positionView: TextView = view.findViewById(R.id.tv_position)
        val deleteButton: View = view.findViewById(R.id.btn_delete)
    }
}
