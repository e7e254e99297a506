/*
 * Lists audio MediaItem entries in a RecyclerView, one row each with the name and a summary line
 * of duration, size and MIME subtype. Callers fill the public items list, and removeItem deletes
 * one entry and animates its row away. Row taps and taps on the more icon go to the two
 * constructor callbacks. onCreateViewHolder saves the parent's context, which binding needs, so no
 * row can bind before a holder exists.
 */
package app.convert.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FormatUtils
import com.lorretec.picker.MediaItem
import com.github.garsario.R

class AudioConvertAdapter(
    val activity: Activity,
    val onItemClick: (View, MediaItem) -> Unit,
    val onItemMoreClick: (View, MediaItem, Int) -> Unit
) :
    RecyclerView.Adapter<AudioConvertAdapter.AudioViewHolder>() {
    val items = arrayListOf<MediaItem>()
    /**
     * Null until onCreateViewHolder runs; bindItem dereferences it with !!.
     */
    private var context: Context? = null

    class AudioViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val infoView: TextView = itemView.findViewById(R.id.info)
        val moreView: ImageView = itemView.findViewById(R.id.more)

    }

    /**
     * With a positive duration the info line has three parts joined as duration | size | subtype;
     * with zero or a negative duration it has only size | subtype.
     */
    fun bindItem(holder: AudioViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.getDisplayName()
        val infoParts = arrayListOf<String>()
        val duration = item.getDuration()
        if (duration > 0) {
            val durationText = FormatUtils.formatDuration(duration)
            infoParts.add(durationText)
        }
        val sizeText = FormatUtils.formatFileSizeLegacy(context!!, item.getSize())
        infoParts.add(sizeText)
        val format = extractSubtype(item.getMimeType())
        infoParts.add(format)
        holder.infoView.text = infoParts.joinToString(separator = " | ")
        holder.itemView.setOnClickListener {
            onItemClick(it, item)
        }
        holder.moreView.setOnClickListener {
            // adapterPosition is read at click time, so it reflects removals made after this row
            // was bound.
            onItemMoreClick(it, item, holder.adapterPosition)
        }

    }

    // Returns the part after the "/" of a MIME type, or the whole string if there is none.
    fun extractSubtype(mime: String): String {
        val index = mime.indexOf("/")
        // For "audio/mpeg" the index is 5 and "mpeg" is returned; for "audio/" the slash is the
        // last character, so "audio/" comes back unchanged.
        return if (index != -1 && index + 1 < mime.length) {
            mime.substring(index + 1)
        } else {
            mime
        }
    }

    fun removeItem(item: MediaItem) {
        // indexOf matches by equals, so only the first equal entry is removed, and an item not in
        // the list is ignored.
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        bindItem(holder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        context = parent.context
        return AudioViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_convert_audios, parent, false)
        )
    }
}
