/*
 * Shows DocItem entries as collapsible rows. Each row has a title bar that toggles the visibility
 * of its content container and rotates an indicator icon. Expanded state is held by the adapter,
 * keyed by position. Each bind reapplies that state without animation, while a click flips it and
 * animates the change.
 */
package app.doc.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDocExpandableBinding
import com.github.daldeno.features.doc.DocItem

class DocItemAdapter(private val items: List<DocItem>) : RecyclerView.Adapter<DocItemAdapter.DocViewHolder>() {

    // Track expanded state per position
    private val expandedPositions = mutableSetOf<Int>()

    class DocViewHolder(val binding: ItemDocExpandableBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
        val binding = ItemDocExpandableBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DocViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
        val item = items[position]
        val b = holder.binding
        val context = b.root.context

        b.tvTitle.text = item.title
        
        // Apply initial state without animation
        setExpandedState(b, expandedPositions.contains(position), false)

        // Click listener for the title bar
        b.llTitleBar.setOnClickListener {
            // Reads the set at click time, so repeated clicks alternate between collapse and
            // expand.
            val isExpanded = expandedPositions.contains(position)
            if (isExpanded) {
                expandedPositions.remove(position)
            } else {
                expandedPositions.add(position)
            }
            setExpandedState(b, !isExpanded, true)
        }

        // Inflate content layout only when the container does not already hold this item's layout
        if (b.flContent.childCount == 0 || b.flContent.tag != item.contentLayoutRes) {
            // A recycled holder may carry another item's content view, which is dropped before the
            // new layout is inflated.
            b.flContent.removeAllViews()
            val inflater = LayoutInflater.from(context)
            val contentView = inflater.inflate(item.contentLayoutRes, b.flContent, false)
            b.flContent.addView(contentView)
            // The layout resource id is recorded as a tag so a later bind can skip reinflating
            // when the same layout is already present.
            b.flContent.tag = item.contentLayoutRes
        }
    }

    private fun setExpandedState(b: ItemDocExpandableBinding, expanded: Boolean, animate: Boolean) {
        b.flContent.visibility = if (expanded) View.VISIBLE else View.GONE
        
        if (animate) {
            // Expanding animates from -90 to 0 degrees and collapsing animates from 0 to -90,
            // matching the static angles used when there is no animation.
            val startAngle = if (expanded) -90f else 0f
            val endAngle = if (expanded) 0f else -90f
            // Rotate around the view's center
            val rotateAnim = RotateAnimation(
                startAngle, endAngle, 
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnim.duration = 200
            // Keeps the end angle once the animation finishes; static rotation is reset to 0 first
            // so it does not add to the animated angle.
            rotateAnim.fillAfter = true
            b.ivIndicator.rotation = 0f
            b.ivIndicator.startAnimation(rotateAnim)
        } else {
            // Removes any transform left by fillAfter from an earlier toggle on this recycled view
            // before the static angle is set.
            b.ivIndicator.clearAnimation()
            b.ivIndicator.rotation = if (expanded) 0f else -90f
        }
    }

    override fun getItemCount() = items.size
}
