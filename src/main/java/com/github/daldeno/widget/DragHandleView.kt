package com.github.daldeno.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.github.daldeno.R
import com.google.android.material.color.MaterialColors

/**
 * A reusable drag handle indicator for bottom sheets.
 *
 * Represents a small pill-shaped bar centered within the view.
 * When inflated from XML, it applies [SIZE_MODE_SMALL], suited to compact bottom sheets.
 * Set [sizeMode] to [SIZE_MODE_LARGE] for a taller view, e.g. within Navigation Drawers.
 */
class DragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * sizeMode is compared only against SIZE_MODE_SMALL (1); any other integer gives the large
     * height.
     */
    companion object {
        /**
         * Standard size mode optimal for compact bottom sheets.
         */
        const val SIZE_MODE_SMALL = 1

        /**
         * Large size mode for use with Navigation Drawers.
         */
        const val SIZE_MODE_LARGE = 0

        const val HANDLE_WIDTH_DP = 32f
        const val HANDLE_HEIGHT_DP = 4f
        const val CORNER_RADIUS_DP = 2f

        const val LARGE_HEIGHT_DP = 36f
        const val SMALL_HEIGHT_DP = 24f
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    private val handleWidth: Float
    private val handleHeight: Float
    private val cornerRadius: Float

    /**
     * Controls the height of the view.
     * Defaults to [SIZE_MODE_LARGE]; the `sizeMode` XML attribute defaults to [SIZE_MODE_SMALL].
     * Any value other than [SIZE_MODE_SMALL] uses the large height.
     */
    var sizeMode: Int = SIZE_MODE_LARGE
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
                invalidate()
            }
        }

    init {
        // Created in code without attrs, sizeMode stays LARGE; inflated views lacking the
        // attribute get SMALL.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DragHandleView, defStyleAttr, 0)
            sizeMode = typedArray.getInt(R.styleable.DragHandleView_sizeMode, SIZE_MODE_SMALL)
            typedArray.recycle()
        }

        val density = context.resources.displayMetrics.density

        handleWidth = HANDLE_WIDTH_DP * density
        handleHeight = HANDLE_HEIGHT_DP * density
        cornerRadius = CORNER_RADIUS_DP * density

        // The fallback color is used when the theme does not resolve colorOnSurfaceVariant.
        paint.color = MaterialColors.getColor(
            this, R.attr.colorOnSurfaceVariant, 0x1F000000
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Centered on both axes; a view narrower than the handle gets a negative left and clips
        // both ends equally.
        val left = (width - handleWidth) / 2f
        val top = (height - handleHeight) / 2f

        bounds.set(left, top, left + handleWidth, top + handleHeight)

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    /**
     * Height comes only from sizeMode and ignores the height spec. At density 2.0 small is 48 px
     * with the 8 px handle drawn 20 px from the top; large is 72 px. Width takes the spec size, so
     * wrap_content gets all the available width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = context.resources.displayMetrics.density

        val requestedHeight = if (sizeMode == SIZE_MODE_SMALL) {
            SMALL_HEIGHT_DP * density
        } else {
            LARGE_HEIGHT_DP * density
        }

        val measuredHeight = requestedHeight.toInt()
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
