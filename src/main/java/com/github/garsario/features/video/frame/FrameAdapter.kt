/*
 * Shows captured frames as thumbnails in a grid and reports taps on a row's delete icon back to
 * the owner as an adapter position. The adapter keeps the list it was given rather than a copy.
 * The owner therefore changes that same list and then sends the matching notify call itself. Each
 * row shows the frame's bitmap directly, with no scaling or caching here.
 */
package com.github.garsario.features.video.frame

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R

/**
 * 截取帧列表适配器
 */
class FrameAdapter(
    private val items: List<CapturedFrame>,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<FrameAdapter.FrameViewHolder>() {

    class FrameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.ivFrame)
        val deleteView: ImageView = itemView.findViewById(R.id.ivDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_captured_frame, parent, false)
        return FrameViewHolder(view)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        val item = items[position]
        holder.thumbnailView.setImageBitmap(item.bitmap)
        holder.deleteView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, because
            // inserting at the top shifts rows without rebinding them. NO_POSITION means the row
            // is being removed or not yet laid out, so the tap is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onDeleteClick(pos)
        }
    }

    override fun getItemCount(): Int = items.size
}
