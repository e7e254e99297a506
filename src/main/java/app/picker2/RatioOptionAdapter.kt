/*
 * Lists RatioOption choices in a RecyclerView. Each row shows a label and a small rectangle shaped
 * like its ratio, in the accent colour when selected and dark gray otherwise. A tap on an
 * unselected row only reports the item and position through onItemClick, and the highlight moves
 * when the caller calls setSelectedPosition.
 */
package app.picker2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.Function2 as ItemClickCallback
import androidx.core.content.ContextCompat
import com.github.garsario.R

class RatioOptionAdapter(
    private val onItemClick: ItemClickCallback<RatioOption, Int, Unit>,
) : RecyclerView.Adapter<RatioOptionAdapter.RatioViewHolder>() {

    private val items = mutableListOf<RatioOption>()
    /**
     * Defaults to the first row and is not reset when setItems replaces the list.
     */
    private var selectedPosition: Int = 0

    fun setItems(data: List<RatioOption>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getSelectedItem(): RatioOption? = items.getOrNull(selectedPosition)

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Rebinds the old and new rows so only one shows the accent colour; 1 to 3 rebinds rows 1 and
     * 3.
     */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int,
    ): RatioViewHolder = RatioViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ratio_option, parent, false)
    )

    override fun onBindViewHolder(holder: RatioViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position == selectedPosition)
        holder.itemView.setOnClickListener {
            // Taken at tap time since the position seen during binding may be out of date; taps on
            // the selected row are ignored.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION || clickedPosition == selectedPosition) {
                return@setOnClickListener
            }
            onItemClick.invoke(item, clickedPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    class RatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val previewView: View = itemView.findViewById(R.id.viewRatioPreview)
        private val ratioText: TextView = itemView.findViewById(R.id.tvRatio)
        private val rootLayout: android.view.ViewGroup = itemView.findViewById(R.id.layoutRoot)

        fun bind(item: RatioOption, selected: Boolean) {
            ratioText.text = item.label
            val context = itemView.context
            if (selected) {
                previewView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorAccent)
                )
                ratioText.setTextColor(
                    ContextCompat.getColor(context, R.color.colorAccent)
                )
            } else {
                previewView.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.darker_gray)
                )
                ratioText.setTextColor(
                    ContextCompat.getColor(context, android.R.color.darker_gray)
                )
            }

            // The cast requires the preview's parent in item_ratio_option to be a FrameLayout, or
            // it throws ClassCastException.
            val layoutParams = previewView.layoutParams as FrameLayout.LayoutParams
            if (item.isOriginal) {
                // Original has no ratio of its own, so it gets a fixed 32 by 24 dp box, converted
                // to pixels by screen density.
                layoutParams.width = (32 * context.resources.displayMetrics.density).toInt()
                layoutParams.height = (24 * context.resources.displayMetrics.density).toInt()
            } else {
                // The longer side stays at 32 dp and the other is scaled by the ratio: at density
                // 2, 2:1 gives 64 by 32 px and 1:2 gives 32 by 64 px.
                val baseSize = 32 * context.resources.displayMetrics.density
                val ratio = item.aspectRatio
                if (ratio >= 1f) {
                    layoutParams.width = baseSize.toInt()
                    layoutParams.height = (baseSize / ratio).toInt()
                } else {
                    layoutParams.height = baseSize.toInt()
                    layoutParams.width = (baseSize * ratio).toInt()
                }
            }
            layoutParams.gravity = Gravity.CENTER
            // Setting the params again makes the view request a layout with the new size.
            previewView.layoutParams = layoutParams
        }
    }
}
