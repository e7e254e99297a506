/*
 * Shows ColorOption swatches in a RecyclerView and marks one position as selected with a check
 * icon. A tap does not move the selection itself. It reports the item and its current position
 * through onItemClick, so the check moves only when the caller calls setSelectedPosition.
 */
package app.picker2

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlin.Function2 as ItemClickCallback
import com.github.garsario.R

class ColorOptionAdapter(
    private val onItemClick: ItemClickCallback<ColorOption, Int, Unit>,
) : androidx.recyclerview.widget.RecyclerView.Adapter<ColorOptionAdapter.ColorViewHolder>() {

    private val items = mutableListOf<ColorOption>()
    /**
     * Starts at 0, so the first item shows as selected before any call; setItems leaves it
     * unchanged.
     */
    private var selectedPosition: Int = 0

    fun setItems(data: List<ColorOption>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getSelectedItem(): ColorOption? = items.getOrNull(selectedPosition)

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Rebinds both the old and the new row so the check leaves one and appears on the other;
     * moving from 2 to 5 rebinds rows 2 and 5.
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
    ): ColorViewHolder = ColorViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_color_option, parent, false)
    )

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position == selectedPosition)
        holder.itemView.setOnClickListener {
            // Read at tap time because the bound position can be stale after changes; NO_POSITION
            // means the holder no longer maps to an item, and taps on the selected row do nothing.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION || clickedPosition == selectedPosition) {
                return@setOnClickListener
            }
            onItemClick.invoke(item, clickedPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val colorView: ImageView = itemView.findViewById(R.id.ivColor)
        private val checkView: ImageView = itemView.findViewById(R.id.ivCheck)

        fun bind(item: ColorOption, selected: Boolean) {
            colorView.setImageDrawable(ColorDrawable(item.color))
            checkView.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }
}
