/*
 * Shows a list of aspect ratio choices and tracks which one is selected; each choice is drawn by a
 * RatioDisplayView with a text label. Position 0 shows the image's own reduced ratio when its size
 * is known, and refreshFirstItem can later replace its label. Once the adapter is attached, it
 * measures the RecyclerView after layout, sizes every square cell to fit four columns, and rebinds
 * all rows. A click moves the selection, rebinds the old and new cells, and reports the new
 * position to onItemSelected.
 */
package app.cyridor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.github.garsario.common.widget.RatioDisplayView
import com.google.android.material.card.MaterialCardView

/**
 * ratio列表
 * 比例切换功能
 */
class RatioAdapter(
    private val ratios: List<RatioItem>,
    private var selectedIndex: Int,
    private var imageWidth: Int,
    private var imageHeight: Int,

    private val onItemSelected: (Int) -> Unit
) : RecyclerView.Adapter<RatioAdapter.RatioViewHolder>() {

    /**
     * Side length in pixels of each square cell. It stays 0 until computeItemSize runs, and while
     * it is 0 the cells keep their inflated layout size.
     */
    private var itemSize = 0
    /**
     * When set, this text replaces the label of position 0 after the normal label is bound, so it
     * takes priority over the computed original ratio.
     */
    private var firstItemText: String? = null
    private val spacing = 8
    private val columns = 4

    class RatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ratioView: RatioDisplayView = itemView.findViewById(R.id.ratioDisplayView)
        val ratioText: TextView = itemView.findViewById(R.id.tvRatio)
        val card: MaterialCardView = itemView.findViewById(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ratio, parent, false)
        return RatioViewHolder(view)
    }

    override fun onBindViewHolder(holder: RatioViewHolder, position: Int) {
        val item = ratios[position]

        // 第一个 item 是原始比例，显示图片实际比例
        if (position == 0 && imageWidth > 0 && imageHeight > 0) {
            // Dividing by the greatest common divisor turns the pixel size into a short ratio. For
            // example, 1920x1080 has a gcd of 120 and shows as 16:9.
            val gcd = gcd(imageWidth, imageHeight)
            val ratioW = imageWidth / gcd
            val ratioH = imageHeight / gcd
            holder.ratioText.text =
                holder.itemView.context.getString(R.string.ratio_original) + "（$ratioW:$ratioH）"
            holder.ratioView.setRatio(ratioW, ratioH)
        } else {
            // 其他比例使用预定义值
            holder.ratioText.text = item.name
            if (item.widthRatio > 0 && item.heightRatio > 0) {
                holder.ratioView.setRatio(item.widthRatio, item.heightRatio)
            } else {
                // 没有有效宽高时按 1:1 显示
                holder.ratioView.setRatio(1, 1)
            }
        }
        if (position == 0) {
            firstItemText?.let { holder.ratioText.text = it }
        }

        // 设置 item 大小
        if (itemSize > 0) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                height = itemSize
                width = itemSize
            }
        }

        // 选中状态
        val isSelected = position == selectedIndex
        holder.itemView.isSelected = isSelected
        // A stroke color of 0 is fully transparent, so unselected cards show no outline.
        holder.card.strokeColor = if (isSelected) {
            holder.itemView.context.getColor(R.color.colorAccent)
        } else {
            0
        }

        holder.itemView.setOnClickListener { onItemClick(holder, it) }
    }

    /**
     * 计算最大公约数
     */
    private fun gcd(a: Int, b: Int): Int {
        // Euclid's algorithm, traced for 1920 and 1080: gcd(1920, 1080) → gcd(1080, 840) →
        // gcd(840, 240) → gcd(240, 120) → gcd(120, 0) = 120.
        return if (b == 0) a else gcd(b, a % b)
    }

    override fun getItemCount(): Int = ratios.size

    /**
     * 刷新第一个 item
     */
    fun refreshFirstItem(text: String) {
        firstItemText = text
        if (ratios.isNotEmpty()) {
            notifyItemChanged(0)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Posting waits until the RecyclerView has been laid out, so its width is known instead of
        // still being 0.
        recyclerView.post { computeItemSize(recyclerView) }
    }

    // 计算 itemSize
    private fun computeItemSize(rv: RecyclerView) {

        val totalWidth = rv.width - rv.paddingLeft - rv.paddingRight
        // Three 8-pixel gaps are subtracted from the inner width before dividing by four. For
        // example, an inner width of 1000 px gives (1000 - 24) / 4 = 244.
        itemSize = (totalWidth - spacing * (columns - 1)) / columns

        // Every cell bound so far used the old itemSize, so all rows are rebound to pick up the
        // new size.
        notifyDataSetChanged()
    }

    private fun onItemClick(holder: RatioViewHolder, view: View) {
        val previousSelected = selectedIndex
        // bindingAdapterPosition is read at click time, so the index matches the row the holder
        // currently shows even if it was rebound.
        selectedIndex = holder.bindingAdapterPosition

        // 刷新选中状态
        notifyItemChanged(previousSelected)
        // Both the previous and the new positions are rebound so the outline moves from one card
        // to the other.
        notifyItemChanged(selectedIndex)

        onItemSelected(selectedIndex)
    }
}
