/*
 * A custom Android view that draws a horizontal scale of rounded tick marks, labels under the long
 * ticks, a thumb at the current value with a bold label above it, and lets the user drag along the
 * scale to change the value. Changing minValue, maxValue, stepSize or tickStepSize rebuilds the
 * cached scalePositions list, which drawTicks and drawActiveTicks walk on every onDraw. Touch
 * handling maps the finger's x to a ratio, snaps it to stepSize, writes currentValue and reports
 * to the listener between onStartTrackingTouch and onStopTrackingTouch. Both paints are shared by
 * the draw helpers, so each helper restores the paint state the others expect.
 */
package com.github.daldeno.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import com.github.daldeno.R
import com.google.android.material.color.MaterialColors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Seekbar drawn as a scale of tick lines, with the current value shown above the thumb.
 */
class VolumeSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Shared by the tick, active-tick and thumb drawing, which each set color and style before
     * use.
     */
    private val linePaint: Paint
    private val textPaint: Paint
    /**
     * Scratch rectangle reused by every getTextBounds call, so no Rect is allocated per frame.
     */
    private val textBounds = Rect()

    private val longLineHeight: Int
    private val shortLineHeight: Int
    private val bottomTextSize: Float
    private val thumbTextSize: Float
    private val textLineSpacing: Int
    private val thumbSize: Float
    private val thumbTextSpacing: Float
    private val horizontalPadding: Float

    /**
     * These spacings are given in dp and multiplied by density to get pixels.
     */
    private val linePadding = 4f * resources.displayMetrics.density
    private val longLineWidth = 2f * resources.displayMetrics.density
    private val shortLineWidth = 1f * resources.displayMetrics.density
    private val labelSpacing = 16f * resources.displayMetrics.density
    private val textSpacing = 8f * resources.displayMetrics.density

    private var activeColor: Int = 0
    private var longLineColor: Int = 0
    private var shortLineColor: Int = 0
    private var thumbTextColor: Int = 0
    private var tickTextColor: Int = 0

    var thumbDrawable: Drawable? = null

    /**
     * Backing store for value; ACTION_MOVE writes it directly with an already snapped value,
     * skipping the setter.
     */
    private var currentValue: Float = 1f

    var value: Float
        get() = currentValue
        set(value) {
            // Snaps to the nearest step from minValue, e.g. with the defaults 1.23 gives (0.73 /
            // 0.1) = 7.3, rounded to 7, so 0.5 + 0.7 = 1.2. coerceIn needs minValue no greater
            // than maxValue.
            val steps = ((value.coerceIn(minValue, maxValue) - minValue) / stepSize).roundToInt()
            currentValue = (steps * stepSize + minValue).coerceIn(minValue, maxValue)
            invalidate()
        }

    /**
     * Sets the spacing of the drawn scale lines and of the values a drag can snap to.
     */
    var stepSize: Float = 0.1f
        set(value) {
            field = value
            updateScalePositions()
            invalidate()
        }

    /**
     * Sets which scale lines count as long lines: those a whole number of tickStepSize steps from
     * minValue, plus both ends.
     */
    var tickStepSize: Float = 0.5f
        set(value) {
            field = value
            updateScalePositions()
            invalidate()
        }

    var minValue: Float = 0.5f
        set(value) {
            field = value
            // Clamps the current value into the new bounds without re-snapping it to stepSize.
            currentValue = min(max(currentValue, minValue), maxValue)
            updateScalePositions()
            invalidate()
        }

    var maxValue: Float = 2f
        set(value) {
            field = value
            currentValue = min(max(currentValue, minValue), maxValue)
            updateScalePositions()
            invalidate()
        }

    var showActiveProgress: Boolean = false
    var enableTickVibration: Boolean = true

    /**
     * Cleared on ACTION_UP and ACTION_CANCEL; nothing shown here reads it.
     */
    private var dragValue: Float? = null

    private data class ScalePosition(
        val value: Float,
        val ratio: Float,
        val isLongLine: Boolean,
        val label: String
    )

    /**
     * Rebuilt only by updateScalePositions; the draw helpers read it without recomputing.
     */
    private var scalePositions: List<ScalePosition> = emptyList()

    private var changeListener: OnVolumeChangeListener? = null

    /**
     * Used for the thumb label on every draw, but tick labels are captured when scalePositions is
     * rebuilt, so a formatter set later affects them only after another bound or step change.
     */
    var valueFormatter: ((Float) -> String)? = null

    /**
     * progress is only reported from touch moves, as the touch position scaled to 0..1000; setting
     * value in code calls no listener method.
     */
    interface OnVolumeChangeListener {
        fun onStartTrackingTouch(seekbar: VolumeSeekbar)
        fun onProgressChanged(seekbar: VolumeSeekbar, progress: Int, fromUser: Boolean)
        fun onStopTrackingTouch(seekbar: VolumeSeekbar)
    }

    init {
        longLineHeight = resources.getDimensionPixelSize(R.dimen.volume_seekbar_long_line_height)
        shortLineHeight = resources.getDimensionPixelSize(R.dimen.volume_seekbar_short_line_height)
        bottomTextSize = resources.getDimensionPixelSize(R.dimen.volume_seekbar_bottom_text_size).toFloat()
        thumbTextSize = resources.getDimensionPixelSize(R.dimen.volume_seekbar_thumb_text_size).toFloat()
        textLineSpacing = resources.getDimensionPixelSize(R.dimen.volume_seekbar_text_line_spacing)
        thumbSize = resources.getDimensionPixelSize(R.dimen.volume_seekbar_thumb_size).toFloat()
        thumbTextSpacing = resources.getDimensionPixelSize(R.dimen.volume_seekbar_thumb_text_spacing).toFloat()
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.volume_seekbar_horizontal_padding).toFloat()

        // Theme colors act as defaults; the XML attributes below override them, and the thumb text
        // falls back to the active color.
        val defaultActiveColor = MaterialColors.getColor(this, R.attr.colorAccent)
        val defaultLongLineColor = MaterialColors.getColor(this, R.attr.colorOnSurfaceVariant)
        val defaultShortLineColor = MaterialColors.getColor(this, R.attr.colorOutline)
        val defaultTextColor = MaterialColors.getColor(this, R.attr.colorOutline)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VolumeSeekbar)
        activeColor = typedArray.getColor(R.styleable.VolumeSeekbar_vsb_activeColor, defaultActiveColor)
        longLineColor = typedArray.getColor(R.styleable.VolumeSeekbar_vsb_longLineColor, defaultLongLineColor)
        shortLineColor = typedArray.getColor(R.styleable.VolumeSeekbar_vsb_shortLineColor, defaultShortLineColor)
        thumbTextColor = typedArray.getColor(R.styleable.VolumeSeekbar_vsb_thumbTextColor, defaultActiveColor)
        tickTextColor = typedArray.getColor(R.styleable.VolumeSeekbar_vsb_tickTextColor, defaultTextColor)
        // The typed array must be recycled once all attributes are read.
        typedArray.recycle()

        linePaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }

        textPaint = Paint().apply {
            isAntiAlias = true
            textSize = bottomTextSize
            textAlign = Paint.Align.CENTER
        }

        // Runs with the default bounds, since property setters are not called during construction:
        // 0.5 to 2 in 0.1 steps gives 16 positions.
        updateScalePositions()
    }

    fun setOnSeekBarChangeListener(listener: OnVolumeChangeListener) {
        changeListener = listener
    }

    private fun updateScalePositions() {
        val positions = mutableListOf<ScalePosition>()
        val range = maxValue - minValue
        // With range 1.5 and step 0.1 this gives 15, so the loop makes 16 entries; the ratio is
        // meaningful only when maxValue exceeds minValue.
        val steps = (range / stepSize).roundToInt()

        for (i in 0..steps) {
            // The last entry is pinned to maxValue so float error in i * stepSize cannot leave the
            // final line short of the end.
            val scaleValue = if (i == steps) maxValue else (minValue + i * stepSize).coerceIn(minValue, maxValue)
            val ratio = (scaleValue - minValue) / range
            positions.add(
                ScalePosition(
                    value = scaleValue,
                    ratio = ratio,
                    isLongLine = isTickValue(scaleValue),
                    label = formatValue(scaleValue)
                )
            )
        }

        scalePositions = positions
    }

    private fun formatValue(scaleValue: Float): String =
        valueFormatter?.invoke(scaleValue) ?: "%.1fx".format(scaleValue)

    private fun isTickValue(scaleValue: Float): Boolean =
        abs(scaleValue - minValue) < 0.001f ||
            abs(scaleValue - maxValue) < 0.001f ||
            run {
                val steps = (scaleValue - minValue) / tickStepSize
                abs(steps - steps.roundToInt()) < 0.01f
            }

    private fun vibrateIfTick(scaleValue: Float) {
        if (isTickValue(scaleValue)) {
            vibrate()
        }
    }

    private fun vibrate() {
        // Uses the view's own haptic feedback, which follows the system haptic settings.
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height
        val startX = (paddingLeft + horizontalPadding).toInt()
        // The track spans the width minus the view padding and horizontalPadding on each side.
        val lineAreaWidth = width - startX - (paddingRight + horizontalPadding).toInt()

        // The track's center line sits above the bottom label area: bottom padding, label text
        // height, spacing, then half a long line.
        val lineY = height - linePadding - bottomTextSize.toInt() - textSpacing - longLineHeight / 2f

        drawTicks(canvas, startX, lineAreaWidth, lineY, height)

        if (showActiveProgress) {
            drawActiveTicks(canvas, startX, lineAreaWidth, lineY)
        }

        drawThumb(canvas, startX, lineAreaWidth, lineY)
    }

    private fun drawTicks(canvas: Canvas, startX: Int, lineAreaWidth: Int, lineY: Float, height: Int) {
        for (scalePosition in scalePositions) {
            // Each line's x comes from its cached ratio, so 0 sits at startX and 1 at the track's
            // right end.
            val x = startX + scalePosition.ratio * lineAreaWidth

            val tickHeight = if (scalePosition.isLongLine) longLineHeight else shortLineHeight
            val tickWidth = if (scalePosition.isLongLine) longLineWidth else shortLineWidth
            val tickColor = if (scalePosition.isLongLine) longLineColor else shortLineColor

            linePaint.style = Paint.Style.FILL
            linePaint.color = tickColor
            val radius = tickWidth / 2
            canvas.drawRoundRect(
                RectF(
                    x - tickWidth / 2,
                    lineY - tickHeight / 2,
                    x + tickWidth / 2,
                    lineY + tickHeight / 2
                ),
                radius,
                radius,
                linePaint
            )
            // Leaves the paint in stroke style, the state the other helpers also restore on exit.
            linePaint.style = Paint.Style.STROKE

            if (scalePosition.isLongLine) {
                textPaint.color = tickTextColor
                textPaint.getTextBounds(scalePosition.label, 0, scalePosition.label.length, textBounds)
                // textBounds.top is negative above the baseline, so subtracting it puts the top of
                // the glyphs textSpacing below the bottom of the long lines.
                val textY = lineY + longLineHeight / 2f + textSpacing - textBounds.top
                canvas.drawText(scalePosition.label, x, textY, textPaint)
            }
        }
    }

    private fun drawActiveTicks(canvas: Canvas, startX: Int, lineAreaWidth: Int, lineY: Float) {
        for (scalePosition in scalePositions) {
            // Overdraws every line at or below the current value in activeColor; labels are not
            // redrawn.
            if (scalePosition.value <= value) {
                val x = startX + scalePosition.ratio * lineAreaWidth

                val tickHeight = if (scalePosition.isLongLine) longLineHeight else shortLineHeight
                val tickWidth = if (scalePosition.isLongLine) longLineWidth else shortLineWidth

                linePaint.style = Paint.Style.FILL
                linePaint.color = activeColor
                val radius = tickWidth / 2
                canvas.drawRoundRect(
                    RectF(
                        x - tickWidth / 2,
                        lineY - tickHeight / 2,
                        x + tickWidth / 2,
                        lineY + tickHeight / 2
                    ),
                    radius,
                    radius,
                    linePaint
                )
                linePaint.style = Paint.Style.STROKE
            }
        }
    }

    private fun drawThumb(canvas: Canvas, startX: Int, lineAreaWidth: Int, lineY: Float) {
        val thumbValue = value
        // Uses the live value instead of a cached ratio, so the thumb can sit between scale lines
        // when value was clamped but not snapped.
        val ratio = (thumbValue - minValue) / (maxValue - minValue)
        val thumbX = startX + ratio * lineAreaWidth

        val drawable = thumbDrawable
        if (drawable != null) {
            // The drawable is given a square of thumbSize centered on the thumb position.
            val halfSize = (thumbSize / 2).toInt()
            drawable.setBounds(
                (thumbX - halfSize).toInt(),
                (lineY - halfSize).toInt(),
                (thumbX + halfSize).toInt(),
                (lineY + halfSize).toInt()
            )
            drawable.draw(canvas)
        } else {
            linePaint.color = activeColor
            linePaint.style = Paint.Style.FILL
            canvas.drawCircle(thumbX, lineY, thumbSize / 2, linePaint)
        }

        val labelText = formatValue(thumbValue)
        textPaint.color = thumbTextColor
        textPaint.textSize = thumbTextSize
        textPaint.typeface = Typeface.DEFAULT_BOLD

        textPaint.getTextBounds(labelText, 0, labelText.length, textBounds)
        // Subtracting textBounds.bottom puts the lowest glyph pixel labelSpacing above the top of
        // the long lines.
        val labelY = lineY - longLineHeight / 2f - labelSpacing - textBounds.bottom
        canvas.drawText(labelText, thumbX, labelY, textPaint)

        linePaint.style = Paint.Style.STROKE
        // Restores the bottom-label settings; drawTicks sets only the color, so without this the
        // next frame's tick labels would use the bold thumb size.
        textPaint.color = tickTextColor
        textPaint.textSize = bottomTextSize
        textPaint.typeface = Typeface.DEFAULT
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width comes from the default View measurement; only the height is computed here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Stacks thumb label, spacing, long line, spacing, bottom label, double linePadding and
        // vertical padding.
        val minHeight = (thumbTextSize.toInt() + labelSpacing + longLineHeight + textSpacing + bottomTextSize.toInt() + linePadding * 2 + paddingTop + paddingBottom).toInt()

        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            // AT_MOST caps the natural height at the parent's limit, EXACTLY takes the given size,
            // and UNSPECIFIED uses the natural height.
            MeasureSpec.AT_MOST -> min(minHeight, heightSize)
            else -> minHeight
        }

        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true claims the gesture; the value does not change on the down event
                // itself, only on later moves.
                changeListener?.onStartTrackingTouch(this)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val startX = (paddingLeft + horizontalPadding).toInt()
                val trackWidth = (width - startX - (paddingRight + horizontalPadding).toInt()).toFloat()

                // The touch x is clamped to the track, so dragging past either end gives ratio 0
                // or 1.
                val rawRatio = (event.x - startX).coerceIn(0f, trackWidth) / trackWidth
                val rawValue = (maxValue - minValue) * rawRatio + minValue
                // Example with a 300 px track: a touch 120 px in gives ratio 0.4, raw value 1.1, 6
                // steps, so 1.1.
                val newValue = ((rawValue - minValue) / stepSize).roundToInt()
                    .let { steps ->
                        (steps * stepSize + minValue).coerceIn(minValue, maxValue)
                    }
                // Only a snapped value that actually changes triggers haptics, the listener and a
                // redraw, so moves within one step stay quiet.
                if (abs(value - newValue) > 0.001f) {
                    currentValue = newValue
                    if (enableTickVibration) {
                        vibrateIfTick(newValue)
                    }
                    // Progress is reported as the touch ratio scaled to 0..1000.
                    val progress = (rawRatio * 1000).roundToInt()
                    changeListener?.onProgressChanged(
                        this,
                        progress,
                        true
                    )
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                dragValue = null
                changeListener?.onStopTrackingTouch(this)
                // Lets click listeners and accessibility services see the end of each touch.
                performClick()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                dragValue = null
                // A cancelled gesture still ends tracking but does not count as a click.
                changeListener?.onStopTrackingTouch(this)
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
