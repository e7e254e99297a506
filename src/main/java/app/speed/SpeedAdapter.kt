/*
 * Binds speed labels into cards. Only the card at selectedIndex gets an outline and an
 * accent-colored label. A click moves the selection, rebinds the old and new rows, and reports the
 * new index through onItemSelected.
 */
package app.speed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors

class SpeedAdapter(
    private val items: Array<String>,
    var selectedIndex: Int,
    private val onItemSelected: (Int) -> Unit
) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

    class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MaterialCardView = itemView.findViewById(R.id.cardSpeed)
        val label: TextView = itemView.findViewById(R.id.tvSpeed)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speed, parent, false)
        return SpeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        holder.label.text = items[position]
        val isSelected = position == selectedIndex
        // The stroke is 2 dp converted to pixels, so at density 3 it is 6 px. Unselected cards get
        // no stroke.
        holder.card.strokeWidth = if (isSelected) (2 * holder.itemView.context.resources.displayMetrics.density).toInt() else 0
        holder.label.setTextColor(
            if (isSelected) {
                MaterialColors.getColor(holder.itemView, R.attr.colorAccent)
            } else {
                MaterialColors.getColor(holder.itemView, R.attr.colorOnSurfaceVariant)
            }
        )
        holder.itemView.setOnClickListener {
            val previous = selectedIndex
            // The position is read when the click happens rather than captured at bind time, so it
            // stays right after items shift.
            selectedIndex = holder.bindingAdapterPosition
            // Rebinding both rows removes the old outline and draws the new one, so only one card
            // stays outlined.
            notifyItemChanged(previous)
            notifyItemChanged(selectedIndex)
            onItemSelected(selectedIndex)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
