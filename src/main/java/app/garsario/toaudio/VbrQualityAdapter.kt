/*
 * Lists VBR quality levels as rows with a label, an optional description in brackets, a recommend
 * badge and a check icon on the preselected entry, and passes the tapped entry to onClick.
 */
package app.garsario.toaudio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.github.garsario.audio.toaudio.AudioVbrQuality

class VbrQualityAdapter(
    private val list: List<AudioVbrQuality>,
    private val selected: AudioVbrQuality?,
    private val onClick: (AudioVbrQuality) -> Unit,
) : RecyclerView.Adapter<VbrQualityAdapter.VbrQualityViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VbrQualityViewHolder, position: Int) {
        val quality = list[position]
        holder.labelView.text = quality.level
        val desc = quality.description
        // An empty description gives blank text instead of "()"; otherwise "high" becomes
        // "(high)".
        if (desc.isEmpty()) {
            holder.descView.text = ""
        } else {
            holder.descView.text = "($desc)"
        }
        // Compares with ==, which uses equals of AudioVbrQuality; a null selected checks no row,
        // and INVISIBLE keeps the icon's space.
        holder.checkIcon.visibility = if (selected == quality) View.VISIBLE else View.INVISIBLE
        // Visibility is set in both branches because holders are recycled, so a badge left from an
        // earlier row cannot remain.
        if (quality.recommend) {
            holder.recommendView.visibility = View.VISIBLE
        } else {
            holder.recommendView.visibility = View.INVISIBLE
        }
        // The listener captures this row's quality, so a recycled holder reports the entry it
        // currently shows.
        holder.itemView.setOnClickListener {
            onClick(quality)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VbrQualityAdapter.VbrQualityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_vbr_option, parent, false)
        return VbrQualityViewHolder(view)
    }

    inner class VbrQualityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.tvLabel)
        val recommendView: TextView = itemView.findViewById(R.id.tvRecommend)
        val descView: TextView = itemView.findViewById(R.id.tv_desc)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivCheck)
    }
}
