/*
 * Shows a fixed list of ConvertFormat choices, with at most one marked as selected. selectedIndex
 * is the only selection state. A row tap updates it through setSelectedIndex, rebinds the old and
 * new rows, and then reports the format to onSelectChange. The selected row gets the select
 * background and an accent text colour. Other rows get the plain background and a colour resolved
 * from the theme.
 */
package app.convert.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.batch.ConvertFormat
import com.lorretec.ThemeColors
import com.github.garsario.R
import com.google.android.material.color.MaterialColors

class FormatAdapter(
    private val formats: List<ConvertFormat>,
    val onSelectChange: (ConvertFormat) -> Unit
) : RecyclerView.Adapter<FormatAdapter.FormatViewHolder>() {
    private lateinit var context: Context
    private var unselectedColor = Color.GRAY
    private var placeholderColor = Color.GRAY
    /**
     * -1 means nothing is selected, and getSelectedFormat then returns null.
     */
    private var selectedIndex: Int = -1

    class FormatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.layout_root)
        val formatView: TextView = itemView.findViewById(R.id.tv_format)
        val checkView: ImageView = itemView.findViewById(R.id.iv_check)

    }

    fun getSelectedFormat(): ConvertFormat? {
        return if (selectedIndex != -1)  formats[selectedIndex] else null
    }
    fun setSelectedIndex(index: Int) {
        val previousIndex = selectedIndex
        selectedIndex = index
        // Both the old and the new row are rebound, so the old highlight is cleared and the new
        // one drawn. For example, moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }

    override fun getItemCount(): Int {
        return formats.size
    }

    override fun onBindViewHolder(holder: FormatViewHolder, position: Int) {
        val format = formats[position]
        val isSelected = position == selectedIndex
        holder.formatView.text = format.getDisplayName()
        holder.rootView.setBackgroundResource(if (isSelected) R.drawable.bg_adapter_format_select else R.drawable.bg_adapter_format)
        // The check icon is hidden on every row, so selection shows only through the background
        // and text colour.
        holder.checkView.visibility = View.GONE
        holder.formatView.setTextColor(
            if (isSelected) {
                MaterialColors.getColor(holder.formatView, R.attr.colorOnAccent)
            } else {
                unselectedColor
            }
        )
        holder.itemView.setOnClickListener {
            setSelectedIndex(position)
            onSelectChange(format)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatViewHolder {
        context = parent.context
        // Resolved from the parent's context each time a holder is created, replacing the initial
        // gray.
        unselectedColor = ThemeColors.resolveColor(context, Color.GRAY, true)
        return FormatViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_meida_format, parent, false)
        )
    }

}
