/*
 * Shows a mutable list of media items as RecyclerView rows. Each row has a preview, the display
 * name, and a line with the file size followed by media details that depend on the media type. Row
 * taps and taps on the more button go to the ItemListener along with the item that row was bound
 * to. Removals go through removeItem, which edits the same list the adapter reads and notifies at
 * the removed index.
 */
package app.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorretec.media.MediaStoreInfo
import com.lorretec.media.MediaStoreItem
import com.github.garsario.R
import com.github.garsario.common.widget.MediaPreviewView
import app.core.FormatUtils
import app.util.DurationFormatter

class MediaResultAdapter(
    private val items: MutableList<MediaStoreItem>,
    private val listener: ItemListener
) : RecyclerView.Adapter<MediaResultAdapter.MediaViewHolder>() {

    interface ItemListener {
        fun onMoreClick(view: View, item: MediaStoreItem)
        fun onItemOpen(item: MediaStoreItem)
    }

    fun removeItem(item: MediaStoreItem) {
        // indexOf matches by equals and finds only the first equal entry, and an absent item
        // returns -1 and changes nothing.
        val index = items.indexOf(item)
        if (index != -1) {
            items.removeAt(index)
            // The notify uses the index taken before removal, so the row animation matches the
            // list change.
            notifyItemRemoved(index)
        }
    }

    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val preview: MediaPreviewView = itemView.findViewById(R.id.previewView)
        val title: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.desc)
        val moreButton: ImageView = itemView.findViewById(R.id.moreBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_media_result, parent, false)
        return MediaViewHolder(view)
    }

    private fun formatMediaInfo(info: MediaStoreInfo): String {
        // Video is checked before audio and image, so the first matching flag wins; a 1920 by 1080
        // video gives "1920x1080" plus the formatted duration, and an item that is none of these
        // gives an empty string.
        return when {
            info.isVideo -> "${info.width}x${info.height}  ${DurationFormatter.format(info.duration)}"
            info.isAudio -> "${DurationFormatter.format(info.duration)}"
            info.isImage -> "${info.width}x${info.height}"
            else -> ""
        }
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = items[position]

        holder.preview.setMedia(item.uri, item.info.mimeType)
        holder.title.text = item.info.displayName
        val sizeDesc = FormatUtils.formatFileSizeLegacy(holder.itemView.context, item.info.size)
        val media = formatMediaInfo(item.info)
        // When the media details are empty, the description is the size followed by two trailing
        // spaces.
        holder.desc.text = "$sizeDesc  $media"

        // Click listeners are reset on every bind because holders are recycled, so each lambda
        // captures the item for the current position.
        holder.moreButton.setOnClickListener { listener.onMoreClick(it, item) }
        holder.itemView.setOnClickListener { listener.onItemOpen(item) }
    }

    override fun getItemCount() = items.size
}
