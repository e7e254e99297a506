/*
 * Draws a horizontal track with a highlighted range and a circular thumb, each placed as a
 * percentage from 0 to 100 of the width left after padding. The setters clamp their values and
 * redraw only when something changes; the size setters also request a new layout. onMeasure sizes
 * the height to fit the taller of the track and the thumb. The view consumes touches but does not
 * change in response to them.
 */
package com.github.garsario.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.garsario.R
import kotlin.math.max
import kotlin.math.min

class RangeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 配置参数
    private var progress = 0  // 滑块进度 (0-100)
    private var rangeStart = 0  // 范围开始位置 (0-100)
    private var rangeEnd = 100   // 范围结束位置 (0-100)

    // 颜色配置
    private var rangeColor = Color.GREEN
    private var normalColor = Color.GRAY
    private var thumbColor = Color.WHITE
    /**
     * These defaults are pixels converted from dp; dpToPx reads resources, which the View
     * constructor has already set before these initializers run.
     */
    private var thumbSize = dpToPx(12)  // 滑块尺寸(px)
    private var cornerSize = dpToPx(4)  // 圆角尺寸(px)
    private var trackHeight = dpToPx(4)  // 进度条高度(px)

    // 画笔初始化
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 尺寸计算
    private fun dpToPx(dp: Int): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * Attribute values override the dp defaults, and the paints get their colors only after
     * parsing, so the parsed colors are the ones drawn.
     */
    init {
        // 解析自定义属性(如果有)
        context.obtainStyledAttributes(
            attrs, R.styleable.RangeProgressBar
        ).apply {
            rangeColor = getColor(R.styleable.RangeProgressBar_rpbRangeColor, rangeColor)
            normalColor = getColor(R.styleable.RangeProgressBar_rpbNormalColor, normalColor)
            thumbColor = getColor(R.styleable.RangeProgressBar_rpbThumbColor, thumbColor)
            thumbSize = getDimension(R.styleable.RangeProgressBar_rpbThumbSize, thumbSize)
            cornerSize = getDimension(R.styleable.RangeProgressBar_rpbCornerSize, cornerSize)
            recycle()
        }

        // 更新画笔颜色
        normalPaint.color = normalColor
        rangePaint.color = rangeColor
        thumbPaint.color = thumbColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = this.width.toFloat()
        val height = this.height.toFloat()
        val startX = paddingLeft.toFloat()
        val endX = width - paddingRight
        val availableWidth = max(0f, endX - startX)
        // The track is centered vertically in the padded area, e.g. height 40 with no padding and
        // a track of 4 gives top 18 and bottom 22.
        val top = paddingTop + (height - paddingTop - paddingBottom - trackHeight) / 2f
        val bottom = top + trackHeight
        val thumbRadius = thumbSize / 2
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f

        // 1. 绘制完整进度条背景
        val backgroundRect = RectF(startX, top, endX, bottom)
        canvas.drawRoundRect(backgroundRect, cornerSize, cornerSize, normalPaint)

        // 2. 绘制选中区域
        val startXPos = startX + (availableWidth * (rangeStart / 100f))
        val endXPos = startX + (availableWidth * (rangeEnd / 100f))
        val selectedRect = RectF(startXPos, top, endXPos, bottom)
        canvas.drawRoundRect(selectedRect, cornerSize, cornerSize, rangePaint)

        // 3. 绘制滑块
        val thumbX = (startX + (availableWidth * (progress / 100f))).coerceIn(startX + thumbRadius, endX - thumbRadius)
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a 12dp thumb and a 4dp track, the desired height is the padding plus the thumb,
        // since the thumb is taller.
        val desiredHeight = (paddingTop + paddingBottom + max(trackHeight, thumbSize)).toInt()
        val measureW = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Any given width is taken in full; only an unspecified width falls back to 200dp.
        val measuredWidth = when (measureW) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> widthSize
            else -> dpToPx(200).toInt()
        }

        val measuredHeight = when (modeH) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(desiredHeight, heightSize)
            else -> desiredHeight
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Returning true consumes each touch on this view without changing progress or range.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    // 公开设置方法
    fun setProgress(progress: Int) {
        val newProgress = progress.coerceIn(0, 100)
        if (newProgress != this.progress) {
            this.progress = newProgress
            invalidate()
        }
    }

    /**
     * Both ends are clamped and then ordered, e.g. setRange(120, 30) stores 30 to 100.
     */
    fun setRange(start: Int, end: Int) {
        val newStart = start.coerceIn(0, 100)
        val newEnd = end.coerceIn(0, 100)
        val actualStart = minOf(newStart, newEnd)
        val actualEnd = maxOf(newStart, newEnd)

        if (actualStart != rangeStart || actualEnd != rangeEnd) {
            this.rangeStart = actualStart
            this.rangeEnd = actualEnd
            invalidate()
        }
    }


    /**
     * Thumb size affects the measured height, hence requestLayout as well as invalidate.
     */
    fun setThumbSizeDp(thumbSizeDp: Int) {
        this.thumbSize = dpToPx(thumbSizeDp)
        requestLayout()
        invalidate()
    }


    fun setTrackHeightDp(trackHeightDp: Int) {
        this.trackHeight = dpToPx(trackHeightDp)
        requestLayout()
        invalidate()
    }
}
