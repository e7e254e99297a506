/*
 * Shows every palette colour as a tappable swatch in a grid. A tap reports the colour through the
 * listener, and setSelectedColor redraws the grid so the matching swatch gets a black ring. The
 * grid does not change its own selection, so the caller decides what counts as selected.
 */
package com.github.daldeno.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import color.picker.MaterialColor
import color.picker.MaterialColors2

/** The Material palette as a grid of swatches, one row per colour; the selected one has a ring. */
class MaterialColorGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private val colors = MaterialColors2.getAllColors(context)
    private var selectedColor: Int? = null
    private var listener: ((MaterialColor) -> Unit)? = null

    init {
        // There is one column per shade level, so each row holds the shades of one colour.
        layoutManager = GridLayoutManager(context, MaterialColors2.shadeLevels.size)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = colors.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // Swatches are 32dp tall and fill their column's width; for example, at density 2
                // they are 64px.
                val size = (32 * resources.displayMetrics.density).toInt()
                return object : ViewHolder(View(parent.context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, size) }) {}
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val color = colors[position]
                holder.itemView.background = GradientDrawable().apply {
                    setColor(color.color)
                    // The ring is 3dp wide and matches by colour value, so any swatch with the
                    // same int as selectedColor is ringed.
                    if (color.color == selectedColor) setStroke((3 * resources.displayMetrics.density).toInt(), Color.BLACK)
                }
                holder.itemView.contentDescription = color.name
                // A tap only calls the listener, and there is no effect if no listener is set yet.
                holder.itemView.setOnClickListener { listener?.invoke(color) }
            }
        }
    }

    fun setOnColorSelectedListener(listener: (MaterialColor) -> Unit) {
        this.listener = listener
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun setSelectedColor(color: Int?) {
        selectedColor = color
        // Every cell is rebound because both the old and the new ringed swatch may have moved, and
        // their positions are not tracked.
        adapter?.notifyDataSetChanged()
    }
}
