/*
 * Shows a full-width popup with one row per fixed speed, where a checkmark shows only beside the
 * current speed. Row icons are stored in the same order as speeds, so updateCheckmarks pairs them
 * by index. Tapping a row reports its speed and closes the popup; tapping the root only closes it.
 */
package app.speed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util.UiUtils
import com.github.garsario.R

class PlaybackSpeedPopupWindow(
    context: Context,
    private val onSpeedSelected: (Float) -> Unit
) : PopupWindow(context) {

    data class SpeedItem(
        val speed: Float,
        val label: String
    )

    /**
     * The order here sets both the row order and the indices into speedIcons.
     */
    private val speeds = listOf(
        SpeedItem(0.5f, "0.5x"),
        SpeedItem(1.0f, "1.0x"),
        SpeedItem(1.5f, "1.5x"),
        SpeedItem(2.0f, "2.0x")
    )

    private var currentSpeed: Float = 1.0f

    private val speedIcons = mutableListOf<ImageView>()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_playback_speed, null)
        contentView = view

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        elevation = UiUtils.dp2px(context, 2f).toFloat()
        // With a null background the inflated layout supplies all the visuals.
        setBackgroundDrawable(null)

        val container = view.findViewById<LinearLayout>(R.id.container)
        view.findViewById<View>(R.id.layout_root).setOnClickListener {
            dismiss()
        }

        speeds.forEach { speed ->
            container.addView(createItemView(context, speed, container))
        }
    }

    private fun createItemView(context: Context, speed: SpeedItem, container: LinearLayout): View {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_playback_speed, container, false)

        val tvSpeed = itemView.findViewById<TextView>(R.id.tv_speed)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)

        tvSpeed.text = speed.label
        // Rows are created in speeds order, so icon index matches speed index.
        speedIcons.add(ivCheck)

        itemView.setOnClickListener {
            // The callback runs before dismiss, with the raw speed value.
            onSpeedSelected(speed.speed)
            dismiss()
        }

        return itemView
    }

    /**
     * Safe before showAt, because the rows already exist from init.
     */
    fun setCurrentSpeed(speed: Float) {
        currentSpeed = speed
        updateCheckmarks()
    }

    fun showAt(anchor: View) {
        updateCheckmarks()

        // The popup is not laid out yet, so an unconstrained measure gives its natural height.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // With an anchor 48 px high and a popup 200 px high, the y offset is -248. That moves the
        // popup from the anchor's bottom edge to sit fully above its top.
        val measuredHeight = contentView.measuredHeight

        // Negative offset places the popup above the anchor
        showAsDropDown(anchor, 0, -(anchor.height + measuredHeight), 0)
    }

    private fun updateCheckmarks() {
        speeds.forEachIndexed { index, speed ->
            speedIcons[index].visibility = if (speed.speed == currentSpeed) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
