/*
 * Shows a mutable list of picked media items. Each row has the item's name, a Glide thumbnail
 * loaded from its URI, an info line and a delete button. The context is captured in
 * onCreateViewHolder and used by bindItem, so binding depends on a holder having been created
 * first. Taps on a row go to onItemClick, and taps on the delete button remove that item through
 * removeItem.
 */
package app.garsario.toaudio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.convert.ui.ConvertFormatProvider
import app.core.FormatUtils
import com.bumptech.glide.Glide
import com.lorretec.picker.MediaItem
import com.github.garsario.R
import com.google.android.material.imageview.ShapeableImageView

class MediaItemAdapter(
    val activity: Activity,
    val onItemClick: (View, MediaItem) -> Unit
) : RecyclerView.Adapter<MediaItemAdapter.MediaItemViewHolder>() {

    /**
     * A public backing list; callers that change it directly must notify the adapter themselves,
     * whereas removeItem does its own notification.
     */
    val items = ArrayList<MediaItem>()
    /**
     * Set from the parent in onCreateViewHolder; the non-null assertions in bindItem rely on this
     * having happened, which RecyclerView does before any bind.
     */
    private var context: Context? = null

    /**
     * Puts " | " only between entries, e.g. ["a","b","c"] gives "a | b | c", and an empty list
     * gives "".
     */
    private fun joinInfo(infoList: ArrayList<String>): String {
        val buildInfo = StringBuilder()
        infoList.forEachIndexed { index, info ->
            if (index != 0) {
                buildInfo.append(" | ")
            }
            buildInfo.append(info)
        }
        return buildInfo.toString()
    }

    private fun bindItem(holder: MediaItemViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.displayName
        val duration = item.duration
        val infoList = ArrayList<String>()
        // The duration part is left out when the duration is zero or negative, so the line then
        // starts with the date.
        if (duration > 0) {
            infoList.add(FormatUtils.formatDuration(duration))
        }
        // dateModified is multiplied by 1000, so it is treated as seconds and turned into
        // milliseconds.
        infoList.add(FormatUtils.formatDate(context!!, item.dateModified * 1000))
        infoList.add(ConvertFormatProvider.toExtension(item.mimeType))
        holder.previewView.visibility = View.VISIBLE
        Glide.with(context!!)
            .load(item.uri)
            .into(holder.previewView)
        holder.infoView.text = joinInfo(infoList)
        // Both listeners capture the item rather than the position, so a later tap still acts on
        // the right entry after other rows are removed.
        holder.itemView.setOnClickListener {
            onItemClick(it, item)
        }
        holder.deleteView.setOnClickListener {
            removeItem(item)
        }

    }

    /**
     * Finds the first equal item; an item not in the list is ignored. notifyItemRemoved updates
     * only that one row.
     */
    fun removeItem(mediaItem: MediaItem) {
        val index = items.indexOf(mediaItem)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MediaItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MediaItemViewHolder {
        context = parent.context
        return MediaItemViewHolder(
            LayoutInflater.from(context)
                .inflate(
                    R.layout.adapter_multi_video_to_audio_convert,
                    parent, false
                )
        )
    }

    class MediaItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val infoView: TextView = itemView.findViewById(R.id.info)
        val deleteView: ImageView = itemView.findViewById(R.id.delete)
        val previewView: ShapeableImageView = itemView.findViewById(R.id.iv_video_preview)
    }
}
