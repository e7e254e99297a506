package com.github.garsario.common.croper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import app.util.UiUtils
import kotlin.math.abs

/**
 * The video on a TextureView in the video's shape, with a crop frame over it that the user drags
 * by a corner or moves by its middle. [cropRect] is the frame as fractions of the picture:
 * RectF(0, 0, 1, 1) is the whole picture.
 */
class CropTextureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val textureView = TextureView(context)

    var cropRect: RectF = RectF(0f, 0f, 1f, 1f)
        get() = RectF(field)
        set(value) {
            field = RectF(value)
            overlay.invalidate()
        }

    private var videoWidth = 0
    private var videoHeight = 0
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var corner = -1
    private var lastX = 0f
    private var lastY = 0f

    private val overlay = object : View(context) {
        override fun onDraw(canvas: Canvas) = drawFrame(canvas, width.toFloat(), height.toFloat())

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean = onFrameTouch(event, width.toFloat(), height.toFloat())
    }

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val fit = UiUtils.scaleToFit(videoWidth, videoHeight, measuredWidth, measuredHeight) ?: return
        for (child in children) {
            child.measure(MeasureSpec.makeMeasureSpec(fit[0], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fit[1], MeasureSpec.EXACTLY))
        }
    }

    private fun drawFrame(canvas: Canvas, w: Float, h: Float) {
        val r = cropRect
        val left = r.left * w
        val top = r.top * h
        val right = r.right * w
        val bottom = r.bottom * h
        paint.style = Paint.Style.FILL
        paint.color = 0x99000000.toInt()
        canvas.drawRect(0f, 0f, w, top, paint)
        canvas.drawRect(0f, bottom, w, h, paint)
        canvas.drawRect(0f, top, left, bottom, paint)
        canvas.drawRect(right, top, w, bottom, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2 * density
        paint.color = Color.WHITE
        canvas.drawRect(left, top, right, bottom, paint)
    }

    /** A corner (0 top left, 1 top right, 2 bottom right, 3 bottom left) moves it; the middle moves the frame. */
    private fun onFrameTouch(event: MotionEvent, w: Float, h: Float): Boolean {
        val x = event.x / w
        val y = event.y / h
        val r = cropRect
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val slopX = 24 * density / w
                val slopY = 24 * density / h
                val corners = listOf(r.left to r.top, r.right to r.top, r.right to r.bottom, r.left to r.bottom)
                corner = corners.indexOfFirst { abs(it.first - x) <= slopX && abs(it.second - y) <= slopY }
                if (corner < 0 && !r.contains(x, y)) return false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val min = 0.1f
                when (corner) {
                    0 -> { r.left = x.coerceIn(0f, r.right - min); r.top = y.coerceIn(0f, r.bottom - min) }
                    1 -> { r.right = x.coerceIn(r.left + min, 1f); r.top = y.coerceIn(0f, r.bottom - min) }
                    2 -> { r.right = x.coerceIn(r.left + min, 1f); r.bottom = y.coerceIn(r.top + min, 1f) }
                    3 -> { r.left = x.coerceIn(0f, r.right - min); r.bottom = y.coerceIn(r.top + min, 1f) }
                    else -> r.offset(
                        (x - lastX).coerceIn(-r.left, 1f - r.right),
                        (y - lastY).coerceIn(-r.top, 1f - r.bottom),
                    )
                }
                cropRect = r
            }
        }
        lastX = x
        lastY = y
        return true
    }
}
