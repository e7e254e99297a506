/*
 * Lists video MediaItem entries in a RecyclerView. Each row shows the name, an info line of
 * duration, size and extension, and either a Glide-loaded image preview or an audio preview view,
 * depending on showPreview. The public items list holds the data. A row tap goes to onItemClick,
 * while the delete icon removes the entry inside the adapter itself. onCreateViewHolder saves the
 * parent's context, which size formatting and Glide need, so no row can bind before a holder
 * exists.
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
import com.bumptech.glide.Glide
import com.github.garsario.R
import com.google.android.material.imageview.ShapeableImageView

class VideoConvertAdapter(
    val showPreview: Boolean,
    val activity: Activity,
    val onItemClick: (View, MediaItem) -> Unit
) :
    RecyclerView.Adapter<VideoConvertAdapter.VideoViewHolder>() {
    val items = arrayListOf<MediaItem>()
    private var context: Context? = null

    class VideoViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val infoView: TextView = itemView.findViewById(R.id.info)
        val deleteView: ImageView = itemView.findViewById(R.id.delete)
        val imagePreviewView: ShapeableImageView = itemView.findViewById(R.id.iv_image_preview)
        val audioPreviewView: ShapeableImageView = itemView.findViewById(R.id.iv_audio_preview)
    }

    fun bindItem(holder: VideoViewHolder, position: Int) {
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
        // Unlike the audio adapter, this uses the known extension for the MIME type first and
        // falls back to the subtype only when there is none.
        val format = ConvertFormatProvider.toExtension(item.getMimeType())
        infoParts.add(format)
        // Both views' visibility is set on every bind because holders are recycled between rows.
        when {
            showPreview -> {
                holder.imagePreviewView.visibility = View.VISIBLE
                holder.audioPreviewView.visibility = View.GONE
                Glide.with(context!!)
                    .load(item.getUri())
                    .into(holder.imagePreviewView)
            }

            else -> {
                holder.imagePreviewView.visibility = View.GONE
                holder.audioPreviewView.visibility = View.VISIBLE
            }
        }
        holder.infoView.text = infoParts.joinToString(separator = " | ")
        holder.itemView.setOnClickListener {
            onItemClick(it, item)
        }
        // Deletion runs here with no callback to the owner, which sees the change only through
        // items.
        holder.deleteView.setOnClickListener { removeItem(item) }

    }

    fun removeItem(item: MediaItem) {
        // Matches by equals. An item that is already removed gives -1 and is ignored, so a
        // repeated tap changes nothing.
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        context = parent.context
        return VideoViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_convert_video, parent, false)
        )
    }


}
