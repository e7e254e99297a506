package picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.FormatUtils
import app.imageselect.binding.AudioSelectorContentBinding
import com.github.lorlezo.UiUtils
import com.lorretec.picker.MediaItem
import pickerbase.MediaAdapter
import pickerbase.MediaItemPreviewListener

/** Audio files in a list: name, length and size, a check box, and a button that plays a preview. */
class MediaListAdapter(maxSelect: Int) : MediaAdapter<MediaListAdapter.Holder>(maxSelect) {
    private var previewListener: MediaItemPreviewListener? = null

    fun setPreviewListener(listener: MediaItemPreviewListener?) {
        previewListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(AudioSelectorContentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item: MediaItem = getItem(position)
        val b = holder.binding
        b.nameText.text = item.displayName
        b.nameText.setTextColor(selectStyle.textColor)
        b.infoText.text = "${UiUtils.formatDuration(item.duration)} | ${FormatUtils.formatFileSize2(item.size)}"
        b.infoText.setTextColor(selectStyle.iconColor)
        b.selectBox.visibility = if (singleMode) View.GONE else View.VISIBLE
        b.selectBox.isChecked = selectionIndex(item) > 0
        b.playIcon.setOnClickListener { previewListener?.onPreview(holder.bindingAdapterPosition, item) }
        b.root.setOnClickListener { onItemTap(it, holder.bindingAdapterPosition) }
    }

    class Holder(val binding: AudioSelectorContentBinding) : RecyclerView.ViewHolder(binding.root)
}
