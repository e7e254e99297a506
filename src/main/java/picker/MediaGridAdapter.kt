package picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.FormatUtils
import app.imageselect.binding.VideoCompressItemBinding
import com.bumptech.glide.Glide
import com.github.lorlezo.UiUtils
import com.lorretec.picker.MediaItem
import pickerbase.MediaAdapter

/**
 * Pictures and videos in a grid of spanCount square cells: the picture, size and length, the name,
 * and the item's number in the selection.
 */
class MediaGridAdapter(private val spanCount: Int, maxSelect: Int) : MediaAdapter<MediaGridAdapter.Holder>(maxSelect) {

    /** Items that start out selected, such as those picked on an earlier visit. */
    fun setSelectedItems(items: List<MediaItem>?) {
        selectedList.clear()
        items?.let { selectedList.addAll(it.take(maxSelect.coerceAtLeast(1))) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = VideoCompressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val side = parent.measuredWidth / spanCount
        if (side > 0) binding.imageLayout.layoutParams.height = side
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        Glide.with(b.image).load(item.uri).centerCrop().into(b.image)
        b.nameText.text = item.displayName
        b.nameText.setTextColor(selectStyle.textColor)
        b.startText.text = FormatUtils.formatFileSize2(item.size)
        b.endText.text = if (item.duration > 0) UiUtils.formatDuration(item.duration) else ""
        val index = selectionIndex(item)
        b.checkFrame.visibility = if (singleMode) View.GONE else View.VISIBLE
        b.checkSelected.text = if (index > 0) index.toString() else ""
        b.checkLayout.visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        b.root.setOnClickListener { onItemTap(it, holder.bindingAdapterPosition) }
    }

    class Holder(val binding: VideoCompressItemBinding) : RecyclerView.ViewHolder(binding.root)
}
