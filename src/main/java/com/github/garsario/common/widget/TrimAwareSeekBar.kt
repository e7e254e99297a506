/*
 * Draws a horizontal seek bar whose track is split into a trim window and the parts outside it,
 * with a round thumb placed by progress / max. The trim fractions choose which track segments use
 * the enabled paint and which use the disabled paint. Touches move the thumb across the whole
 * width, and a listener hears when a drag starts and stops. Colors and sizes come from layout
 * attributes, falling back to theme colors and density-scaled defaults, and can be changed later
 * through the setters.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.github.garsario.R

class TrimAwareSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    interface OnSeekStateListener {
        fun onSeekStarted()

        fun onSeekStopped(progress: Int)
    }

    /**
     * Maps the two theme colors to roles: the accent color paints the trim window and the
     * control-normal color paints the track outside it.
     */
    data class ThemeColors(
        val controlNormalColor: Int,
        val accentColor: Int,
    ) {
        val enabledColor: Int get() = accentColor

        val disabledColor: Int get() = controlNormalColor
    }

    /**
     * Kept at 1 or more, so progress / max never divides by zero; lowering it pulls progress down
     * to the new max.
     */
    var max: Int = 100
        set(value) {
            field = value.coerceAtLeast(1)
            if (progress > field) {
                progress = field
            }
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            // Clamps to 0..max, and an unchanged value returns before invalidate, so repeated
            // touch moves on the same step skip redraws.
            val clamped = value.coerceIn(0, max)
            if (field == clamped) return
            field = clamped
            invalidate()
        }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    val isTracking: Boolean
        get() = tracking

    private val disabledPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val enabledPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val thumbPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val selectionRect: RectF = RectF()
    private val barRect: RectF = RectF()

    /**
     * Fractions of the track width; setTrimRange keeps 0 <= trimStart <= trimEnd <= 1.
     */
    var trimStart: Float = 0f
        private set
    var trimEnd: Float = 1f
        private set
    private var trackStrokeWidth: Float
    private var thumbRadius: Float
    private var barCornerRadius: Float
    private var tracking = false
    private val touchExtraWidth: Float =
        TOUCH_TARGET_SIZE * resources.displayMetrics.density
    private var seekStateListener: OnSeekStateListener? = null

    init {
        // Defaults are in dp and scaled to pixels, e.g. at density 2 the track is 8px tall and the
        // thumb radius is 12px.
        val density = resources.displayMetrics.density
        trackStrokeWidth = DEFAULT_TRACK_HEIGHT * density
        thumbRadius = DEFAULT_THUMB_RADIUS * density
        barCornerRadius = trackStrokeWidth / 2f

        val themeColors = resolveThemeColors(context, attrs)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TrimAwareSeekBar)
        // A color attribute that is not set falls back to the theme colors.
        val explicitThumbColor = ta.getColor(R.styleable.TrimAwareSeekBar_tasbThumbColor, -1)
        // hasValue decides instead of the -1 default, because -1 is itself a valid color int and
        // could be set explicitly.
        val hasThumbColor = ta.hasValue(R.styleable.TrimAwareSeekBar_tasbThumbColor)
        if (hasThumbColor) {
            thumbPaint.color = explicitThumbColor
        } else {
            thumbPaint.color = themeColors.enabledColor
        }
        // Only a positive radius replaces the default, so zero or a missing attribute keeps the
        // density-scaled value.
        ta.getDimension(R.styleable.TrimAwareSeekBar_tasbThumbRadius, -1f)
            .takeIf { it > 0f }
            ?.let { thumbRadius = it }
        val explicitDisabledColor = ta.getColor(R.styleable.TrimAwareSeekBar_tasbDisabledColor, -1)
        if (ta.hasValue(R.styleable.TrimAwareSeekBar_tasbDisabledColor)) {
            disabledPaint.color = explicitDisabledColor
        } else {
            disabledPaint.color = themeColors.disabledColor
        }
        val explicitEnabledColor = ta.getColor(R.styleable.TrimAwareSeekBar_tasbEnabledColor, -1)
        if (ta.hasValue(R.styleable.TrimAwareSeekBar_tasbEnabledColor)) {
            enabledPaint.color = explicitEnabledColor
            selectedPaint.color = explicitEnabledColor
            // Thumb color priority is an explicit thumb color, then an explicit enabled color,
            // then the theme accent.
            if (!hasThumbColor) {
                thumbPaint.color = explicitEnabledColor
            }
        } else {
            enabledPaint.color = themeColors.enabledColor
            selectedPaint.color = themeColors.enabledColor
        }
        ta.getDimension(R.styleable.TrimAwareSeekBar_tasbTrackHeight, -1f)
            .takeIf { it > 0f }
            ?.let { trackStrokeWidth = it }
        val explicitTrackCornerRadius = ta.getDimension(R.styleable.TrimAwareSeekBar_tasbTrackCornerRadius, -1f)
        // Zero is accepted here for square ends; otherwise half the final track height, taken
        // after any tasbTrackHeight override, gives rounded pill ends.
        barCornerRadius = if (explicitTrackCornerRadius >= 0f) {
            explicitTrackCornerRadius
        } else {
            trackStrokeWidth / 2f
        }
        ta.recycle()
    }

    fun resolveThemeColors(context: Context, attrs: AttributeSet?): ThemeColors {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.colorControlNormal,
                android.R.attr.colorAccent,
            ),
        )
        // Indexes 0 and 1 follow the order of the attribute array above; each falls back to a
        // resource color when the theme does not set it.
        val controlNormal = typedArray.getColor(
            0,
            ContextCompat.getColor(context, R.color.material_grey_400),
        )
        val accent = typedArray.getColor(
            1,
            ContextCompat.getColor(context, R.color.colorAccent),
        )
        typedArray.recycle()
        return ThemeColors(
            controlNormalColor = controlNormal,
            accentColor = accent,
        )
    }

    fun setDisabledColor(color: Int) {
        disabledPaint.color = color
        invalidate()
    }

    fun setEnabledColor(color: Int) {
        enabledPaint.color = color
        selectedPaint.color = color
        invalidate()
    }

    fun setOnSeekStateListener(listener: OnSeekStateListener) {
        seekStateListener = listener
    }

    /**
     * Clamps the requested value into the trim window, e.g. max 100 with trim 0.25..0.75 turns 90
     * into 75 and 10 into 25.
     */
    fun setProgressWithTrim(fraction: Int) {
        if (max <= 0) {
            progress = fraction
            return
        }
        val ratio = (fraction.toFloat() / max).coerceIn(trimStart, trimEnd)
        progress = (ratio * max).toInt()
    }

    fun setThumbColor(color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    /**
     * Requests layout as well as a redraw because onMeasure sizes the height from the thumb
     * diameter.
     */
    fun setThumbRadius(radius: Float) {
        thumbRadius = radius
        requestLayout()
        invalidate()
    }

    fun setTrackCornerRadius(radius: Float) {
        barCornerRadius = radius
        invalidate()
    }

    /**
     * Only redraws, since the measured height does not depend on the track; the corner radius is
     * not recomputed.
     */
    fun setTrackHeight(height: Float) {
        trackStrokeWidth = height
        invalidate()
    }

    fun setTrimRange(start: Float, end: Float) {
        trimStart = start.coerceIn(0f, 1f)
        // An end below the start collapses the window, e.g. (0.8, 0.3) becomes 0.8..0.8.
        trimEnd = end.coerceIn(trimStart, 1f)
        invalidate()
    }

    /**
     * Rescales progress inside the trim window to 0..max, e.g. max 100, trim 0.25..0.75, progress
     * 60 gives (0.6 - 0.25) / 0.5 = 0.7, so 70; an empty window gives 0.
     */
    fun getProgressInTrimRange(): Int {
        if (max <= 0 || trimEnd <= trimStart) return 0
        val raw = progress.toFloat() / max
        val normalized = ((raw - trimStart) / (trimEnd - trimStart)).coerceIn(0f, 1f)
        return (normalized * max).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        // The thumb's travel is inset by thumbRadius on each side so the circle stays inside the
        // padding, while the track segments span the full padded width.
        val barLeft = paddingLeft.toFloat() + thumbRadius
        val barRight = viewWidth - paddingRight.toFloat() - thumbRadius
        val barWidth = barRight - barLeft
        val barTop = paddingTop.toFloat()
        val barBottom = viewHeight - paddingBottom.toFloat()
        val strokeLeft = paddingLeft.toFloat()
        val strokeRight = viewWidth - paddingRight.toFloat()
        val strokeWidth = strokeRight - strokeLeft
        val trackThickness = trackStrokeWidth
        val availableHeight = barBottom - barTop
        // Centers the track vertically inside the padded area.
        val strokeTop = barTop + (availableHeight - trackThickness) / 2f
        val strokeBottom = strokeTop + trackThickness

        // E.g. width 200, no padding, trim 0.25..0.75 gives segments 0–50 disabled, 50–150 enabled
        // and 150–200 disabled.
        val selectionStart = strokeLeft + trimStart * strokeWidth
        val selectionEnd = strokeLeft + trimEnd * strokeWidth
        val fraction = if (max > 0) progress.toFloat() / max else 0f

        if (trimStart > 0f) {
            barRect.set(strokeLeft, strokeTop, selectionStart, strokeBottom)
            canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, disabledPaint)
        }

        barRect.set(selectionStart, strokeTop, selectionEnd, strokeBottom)
        canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, enabledPaint)

        if (trimEnd < 1f) {
            barRect.set(selectionEnd, strokeTop, strokeRight, strokeBottom)
            canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, disabledPaint)
        }

        // With thumbRadius 10 and progress 50 of 100 the thumb sits at 10 + 180 * 0.5 = 100; its
        // center uses the full view height, not the padded area.
        canvas.drawCircle(barLeft + barWidth * fraction, viewHeight / 2f, thumbRadius, thumbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // E.g. padding 8 top and bottom with a 12px thumb radius asks for 40px.
        val desiredHeight = (paddingTop + paddingBottom + thumbRadius * 2).toInt()

        // Used when the parent leaves the width open, and as a cap when it gives an AT_MOST bound.
        val desiredWidth = 100
        val finalWidth: Int
        val finalHeight: Int

        when (widthMode) {
            MeasureSpec.AT_MOST -> finalWidth = Math.min(widthSize, desiredWidth)
            MeasureSpec.EXACTLY -> finalWidth = widthSize
            else -> finalWidth = desiredWidth
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> finalHeight = Math.min(desiredHeight, heightSize)
            MeasureSpec.EXACTLY -> finalHeight = heightSize
            else -> finalHeight = desiredHeight
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }

        // Map the touch position onto the thumb's travel range
        val rawProgress = event.x.let { x ->
            val barLeft = paddingLeft.toFloat() + thumbRadius
            val barRight = width - paddingRight.toFloat() - thumbRadius
            val barWidth = barRight - barLeft
            // Clamping makes touches past either end pin progress to 0 or max; the trim window is
            // not applied here.
            val fraction = ((x - barLeft) / barWidth).coerceIn(0f, 1f)
            (fraction * max).toInt()
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                seekStateListener?.onSeekStarted()
                updateProgress(rawProgress)
                // Stops a scrolling parent from taking over the drag until the gesture ends.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                updateProgress(rawProgress)
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                tracking = false
                updateProgress(rawProgress)
                // Called after the final update, so the listener receives the progress at the lift
                // position.
                seekStateListener?.onSeekStopped(progress)
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }

        // Actions not handled above go to the default View handling.
        return super.onTouchEvent(event)
    }

    /**
     * Routes through the progress setter, so the value is clamped to 0..max and redraws only on
     * change.
     */
    fun updateProgress(newProgress: Int) {
        progress = newProgress
    }

    companion object {
        /**
         * Sizes in dp, scaled by display density where used.
         */
        const val DEFAULT_TRACK_HEIGHT = 4f
        const val DEFAULT_THUMB_RADIUS = 6f
        const val TOUCH_TARGET_SIZE = 48f
    }
}
