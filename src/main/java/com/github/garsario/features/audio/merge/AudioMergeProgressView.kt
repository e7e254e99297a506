/*
 * Draws a rounded timeline for a list of merged audio clips: one colored segment per clip, sized
 * by its share of the total duration, plus a circular thumb at the current position. setItems
 * supplies the clips and computes the total, and setProgress moves the thumb from outside. Touch
 * drags turn the x position back into a time and report it through the seek listeners. With no
 * clips or a zero total, only a gray track is drawn and touches are ignored.
 */
package com.github.garsario.features.audio.merge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.base.ResHelper
import com.github.garsario.R
import app.util.UiUtils

/**
 * 多音频合并进度条控件
 *
 *   [=========|----=====]
 *   <-1-><2><--3-->[-4-]
 *   ———————— 间隔 ———————
 *
 *   - 绘制主圆角滑动条
 *   - 绘制滑块
 *   - 绘制间隔
 *   - 绘制多音频进度条
 */
class AudioMergeProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    // 当前进度、总长度
    private var progress: Long = 0
    /**
     * Sum of every item's clipDuration, set only in setItems. Zero makes onDraw show the empty
     * track and makes seekTo return early.
     */
    private var totalDuration: Long = 0

    // 当前进度所在音频索引
    private var progressIndex = -1
    /**
     * Starting value only. The init block replaces it with the progressWidth attribute or 4dp, and
     * onMeasure sizes the view from it.
     */
    private var progressWidth = 8F // 进度条宽度（像素）
    /**
     * Replaced by 8dp in init. drawThumb also uses it to keep the circle inside the width.
     */
    private var thumbRadius = 12F // 滑块半径（像素）
    private var segmentGap = 1F // 音频间隔（像素）

    /// 画笔：进度、背景
    private val progressPaint: Paint
    private val backgroundPaint: Paint

    /// 画笔：滑块
    private val thumbPaint: Paint
    /**
     * Reused for every rounded rectangle, so onDraw allocates nothing per frame.
     */
    private val progressRect = RectF()

    // 拖动相关
    private var isSeeking = false
    private var touchStartX = 0f

    // 拖动监听器
    private var onSeekListener: ((Long) -> Unit)? = null
    private var onSeekStartListener: (() -> Unit)? = null
    private var onSeekStopListener: ((Long) -> Unit)? = null

    // 音频列表
    private var items = emptyList<AudioMergeItem>()

    init {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, android.R.color.darker_gray)
            alpha = 60
        }
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ResHelper.getAccentColor(this@AudioMergeProgressView)
            setShadowLayer(8f, 0f, 2f, 0x40000000)
        }
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AudioMergeProgressView, defStyleAttr, 0)
        try {
            progressWidth = array.getDimension(
                R.styleable.AudioMergeProgressView_progressWidth, UiUtils.dp2px(context, 4F).toFloat()
            )
            segmentGap = array.getDimension(
                R.styleable.AudioMergeProgressView_segmentGap, UiUtils.dp2px(context, 1F).toFloat()
            )
        } finally {
            array.recycle()
        }
        thumbRadius = UiUtils.dp2px(context, 8F).toFloat()
        // A software layer makes the shadow set on the thumb paint render; the hardware renderer
        // on older platform versions does not draw shadow layers on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) {
            return
        }
        val w = width.toFloat()
        val cy = height.toFloat() / 2f // 垂直中心
        val t = cy - progressWidth / 2
        val b = cy + progressWidth / 2

        // 绘制背景
        if (items.isEmpty() || totalDuration == 0L) {
            progressRect.set(0f, t, w, b)
            canvas.drawRoundRect(progressRect, progressWidth / 2, progressWidth / 2, backgroundPaint)
            drawThumb(canvas, w, cy)
        } else {
            var startX = 0f

            // 绘制音频列表
            items.forEachIndexed { i, e ->
                if (e.clipDuration > 0) {
                    // Each segment starts where the previous one ended. For example, durations
                    // 2000, 1000 and 1000 with w = 400 end at 200, 300 and 400. Trimming
                    // segmentGap from each right edge leaves the visible gaps. Clips with a
                    // duration of zero or less are skipped and take no width.
                    val end = startX + (e.clipDuration.toFloat() / totalDuration.toFloat()) * w
                    progressRect.set(
                        /* left   = */ startX.coerceAtLeast(0f),
                        /* top    = */ t,
                        /* right  = */ (end - segmentGap).coerceAtMost(w),
                        /* bottom = */ b
                    )
                    progressPaint.color = e.color
                    canvas.drawRoundRect(progressRect, progressWidth / 2, progressWidth / 2, progressPaint)
                    startX = end
                }
            }
            drawThumb(canvas, w, cy)
        }
    }

    private fun drawThumb(canvas: Canvas, w: Float, cy: Float) {
        // The center is clamped to at least thumbRadius at progress 0 and at most w - thumbRadius
        // at full progress, so the whole circle stays visible.
        val x = if (totalDuration == 0L) {
            thumbRadius
        } else {
            ((progress.toFloat() / totalDuration) * w).coerceIn(thumbRadius, w - thumbRadius)
        }
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired height is three times the track thickness, so 4dp gives 12dp. An EXACTLY
        // spec uses the parent's size, an AT_MOST spec caps the desired height, and the width
        // always takes the spec size.
        val desiredHeight = (progressWidth * 3).toInt()
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = when (heightMode) {
            MeasureSpec.AT_MOST -> desiredHeight.coerceAtMost(heightSize)
            MeasureSpec.EXACTLY -> heightSize
            else -> desiredHeight
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), finalHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isSeeking = true
                touchStartX = event.x
                seekTo(event.x, false)
                onSeekStartListener?.invoke()
                // Returning true for ACTION_DOWN makes the view receive the following MOVE and UP
                // events.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isSeeking) {
                    seekTo(event.x, false)
                }
                return true
            }

            // A cancel is handled like a release, so the stop listener still receives a final
            // position.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isSeeking) {
                    isSeeking = false
                    seekTo(event.x, true)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // 根据触摸位置计算进度
    private fun seekTo(x: Float, isStop: Boolean) {
        if (width == 0 || totalDuration == 0L) {
            return
        }
        // The touch x is clamped to the view width before scaling. With width 400 and total 4000,
        // x = 100 gives 1000, and any x past 400 gives 4000.
        val progress = ((x / width).coerceIn(0f, 1f)) * totalDuration
        this.progress = progress.toLong()
        if (isStop) {
            onSeekStopListener?.invoke(this.progress)
        } else {
            onSeekListener?.invoke(this.progress)
        }
        invalidate()
    }

    // 公共方法
    fun setProgress(progress: Long, index: Int) {
        // Moves the thumb without invoking any seek listener.
        this.progress = progress
        this.progressIndex = index
        invalidate()
    }

    fun setItems(items: List<AudioMergeItem>) {
        this.items = items
        // The total is recomputed on every call, so replacing the list rescales every segment and
        // the thumb.
        this.totalDuration = items.sumOf { it.clipDuration }
        invalidate()
    }

    fun setOnSeekListener(listener: (Long) -> Unit) {
        this.onSeekListener = listener
    }

    fun setOnSeekStartListener(listener: () -> Unit) {
        this.onSeekStartListener = listener
    }

    fun setOnSeekStopListener(listener: (Long) -> Unit) {
        this.onSeekStopListener = listener
    }
}
