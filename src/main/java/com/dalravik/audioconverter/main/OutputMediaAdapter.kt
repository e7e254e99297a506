/*
 * Lists saved media files as rows with a preview, the file name, and a one-line summary of date,
 * media info and extension. The adapter keeps its own copy of the items, which updateItems
 * replaces entirely and removeItem shrinks by one. Each row reads its pending state from
 * MediaRepository to show or hide an indicator. Taps leave through two callbacks: onItemClicked
 * for the row, called after its pending mark is cleared, and onMenuClicked with the tapped button
 * as the anchor view.
 */
package com.dalravik.audioconverter.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FormatUtils
import app.outputmedia.MediaRepository
import app.util.DurationFormatter
import com.lorretec.picker.MediaItem
import com.dalravik.audioconverter.R
import com.github.garsario.common.widget.MediaPreviewView
import java.util.Locale
import app.mime.MimeExtensions

class OutputMediaAdapter(
    val onItemClicked: (MediaItem) -> Unit,
    val onMenuClicked: (View, MediaItem) -> Unit
) : RecyclerView.Adapter<OutputMediaAdapter.MediaViewHolder>() {

    private val items = mutableListOf<MediaItem>()

    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val preview: MediaPreviewView = itemView.findViewById(R.id.previewView)
        val title: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.desc)
        val moreButton: android.widget.ImageView = itemView.findViewById(R.id.moreBtn)
        val readIcon: android.widget.ImageView = itemView.findViewById(R.id.iv_read)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_saved_media, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = items[position]
        holder.preview.setMedia(item.uri, item.mimeType)
        holder.title.text = item.displayName
        val extension = MimeExtensions.getExtension(item.mimeType).uppercase(Locale.ROOT)
        // dateModified is multiplied by 1000 before formatting, so it is read as seconds.
        val dateInfo = FormatUtils.formatDate(holder.itemView.context, item.dateModified * 1000)
        val mediaInfo = formatMediaInfo(item)
        // The summary has three parts split by bars, such as "date | 1920x1080 | PNG" for an
        // image. A type with no media info leaves the middle part empty.
        holder.desc.text = "$dateInfo | $mediaInfo | $extension"
        holder.readIcon.visibility = if (MediaRepository.isPending(item)) View.VISIBLE else View.GONE
        holder.moreButton.setOnClickListener {
            onMenuClicked(it, item)
        }
        holder.itemView.setOnClickListener {
            // The pending mark is cleared before the callback runs. The row is then rebound at its
            // current adapter position, so the indicator hides.
            val removed = MediaRepository.removePending(item)
            // The position is read at click time rather than captured at bind, since the row may
            // have moved. NO_POSITION means the row is leaving the list.
            val currentPosition = holder.adapterPosition
            if (removed && currentPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(currentPosition)
            }
            onItemClicked(item)
        }
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(list: List<MediaItem>) {
        items.clear()
        items.addAll(list)
        // Every row is rebound, because the new list carries no per-item change information.
        notifyDataSetChanged()
    }

    fun removeItem(item: MediaItem) {
        // indexOf relies on MediaItem equality, and an item that is not found is ignored.
        val index = items.indexOf(item)
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    private fun formatMediaInfo(item: MediaItem): String {
        return when {
            // Video shows size and duration, audio shows duration only, and an image shows size
            // only.
            MimeExtensions.isVideo(item.mimeType) -> "${item.width}x${item.height} ${DurationFormatter.format(item.duration)}"
            MimeExtensions.isAudio(item.mimeType) -> "${DurationFormatter.format(item.duration)}"
            MimeExtensions.isImage(item.mimeType) -> "${item.width}x${item.height}"
            else -> ""
        }
    }
}
