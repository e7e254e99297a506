/*
 * Draws a trim bar: frame thumbnails on a strip between two handle-wide margins, dimmed outside
 * the selected range, with handles, a top and bottom border and a white play line. Three fractions
 * 0..1 hold the state, and their setters clamp and redraw, keeping left at or below right. Frames
 * come from a DefaultThumbnailLoader, asked for once a source is set and the view has a size, then
 * fetched one after another as each arrives. ACTION_DOWN picks the nearest handle or the play
 * head, and each move sets that value and reports it to the listener.
 */
package com.github.garsario.video.trim

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.thumbnail.DefaultThumbnailLoader
import app.thumbnail.ThumbnailListener
import app.thumbnail.ThumbnailRequest
import kotlin.math.abs

/**
 * A strip of the video's frames with a range on it: a left handle (the start), a right handle (the
 * end) and the play head, each a fraction 0..1 of the video's length. Dragging a handle moves that
 * edge; a touch elsewhere moves the play head.
 */
class VideoRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface OnVideoRangeSeekBarListener {
        fun onDragStart()
        fun onLeftDragged(scrollPosition: Float)
        fun onRightDragged(scrollPosition: Float)
        fun onDragEnd()
        fun onProgressDragged(scrollPosition: Float)
    }

    private enum class Target { NONE, LEFT, RIGHT, PROGRESS }

    private val density = resources.displayMetrics.density
    private val handleWidth = 12 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val loader = DefaultThumbnailLoader()
    private var listener: OnVideoRangeSeekBarListener? = null
    private var target = Target.NONE
    /**
     * Set when the frames are first asked for, so each source is requested at most once;
     * setVideoSource clears it.
     */
    private var requested = false

    var leftProgress = 0f
        set(value) {
            // Clamped against the right edge, so left never passes it: left set to 0.8 while right
            // is 0.5 is stored as 0.5.
            field = value.coerceIn(0f, rightProgress)
            invalidate()
        }

    var rightProgress = 1f
        set(value) {
            // Clamped against the left edge, so right never falls below it.
            field = value.coerceIn(leftProgress, 1f)
            invalidate()
        }

    var playProgress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    init {
        loader.setListener(object : ThumbnailListener {
            override fun onThumbnailLoaded(index: Int, total: Int) {
                invalidate()
                // Asks for the next frame only after this one has loaded, so frames arrive one at
                // a time until index reaches total - 1.
                if (index + 1 < total) loader.requestFrames(index + 1, null)
            }
        })
    }

    fun setOnVideoRangeSeekBarListener(listener: OnVideoRangeSeekBarListener?) {
        this.listener = listener
    }

    /** Reads the video's frames for the strip once the bar has its size. */
    fun setVideoSource(context: Context, uri: Uri) {
        loader.clear()
        loader.setDataSource(context, uri)
        requested = false
        requestThumbnails()
    }

    private fun requestThumbnails() {
        val stripWidth = (width - 2 * handleWidth).toInt()
        // Waits for a loaded source, a strip wider than the two margins and a height;
        // onSizeChanged calls again once the size is known.
        if (requested || !loader.isReady || stripWidth <= 0 || height <= 0) return
        requested = true
        // About one square frame per strip height, 1 to 12 of them: a 600 px strip 100 px high
        // gives 6 frames 100 px wide, spaced duration / 6 apart from the start.
        val count = (stripWidth / height).coerceIn(1, 12)
        val request = ThumbnailRequest(stripWidth / count, height, loader.duration / count, 0, count)
        loader.requestFrames(0, request)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        requestThumbnails()
    }

    /** Ends the current drag; the rest of the gesture is ignored. */
    fun stopDragging() {
        target = Target.NONE
    }

    fun release() {
        loader.clear()
        loader.destroy()
    }

    private val stripLeft get() = handleWidth
    /**
     * At least 1, so progressOf never divides by zero before layout.
     */
    private val stripWidth get() = (width - 2 * handleWidth).coerceAtLeast(1f)
    /**
     * With handleWidth 36 and a 600 px strip, progress 0.5 lies at x 336.
     */
    private fun xOf(progress: Float) = stripLeft + progress * stripWidth
    private fun progressOf(x: Float) = ((x - stripLeft) / stripWidth).coerceIn(0f, 1f)

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = Color.DKGRAY
        canvas.drawRect(stripLeft, 0f, stripLeft + stripWidth, h, paint)
        var x = stripLeft
        for (bitmap in loader.thumbnails.toList()) {
            if (bitmap == null || bitmap.isRecycled) continue
            // Frames sit side by side at their own width and are stretched to the bar's height.
            canvas.drawBitmap(bitmap, null, RectF(x, 0f, x + bitmap.width, h), null)
            x += bitmap.width
        }
        val left = xOf(leftProgress)
        val right = xOf(rightProgress)
        // Semi-transparent black dims the parts outside the range.
        paint.color = 0x99000000.toInt()
        canvas.drawRect(stripLeft, 0f, left, h, paint)
        canvas.drawRect(right, 0f, stripLeft + stripWidth, h, paint)
        paint.color = HANDLE_COLOR
        // The handles lie outside the range, in the margins at progress 0 and 1, so they never
        // cover the selected frames.
        canvas.drawRect(left - handleWidth, 0f, left, h, paint)
        canvas.drawRect(right, 0f, right + handleWidth, h, paint)
        canvas.drawRect(left, 0f, right, 3 * density, paint)
        canvas.drawRect(left, h - 3 * density, right, h, paint)
        paint.color = Color.WHITE
        val play = xOf(playProgress)
        canvas.drawRect(play - density, 0f, play + density, h, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each handle's centre is half a handle width outside its edge.
                val left = xOf(leftProgress) - handleWidth / 2
                val right = xOf(rightProgress) + handleWidth / 2
                val touch = 2 * handleWidth
                target = when {
                    // A touch within two handle widths of the left handle wins when it is at least
                    // as close as the right; ties go to the left, so with both handles together a
                    // drag moves the left one.
                    abs(event.x - left) <= touch && abs(event.x - left) <= abs(event.x - right) -> Target.LEFT
                    abs(event.x - right) <= touch -> Target.RIGHT
                    else -> Target.PROGRESS
                }
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onDragStart()
                // Acts on the touch point at once, so a tap alone moves the chosen value.
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                target = Target.NONE
                listener?.onDragEnd()
            }
        }
        return true
    }

    private fun moveTo(x: Float) {
        val progress = progressOf(x)
        when (target) {
            Target.LEFT -> {
                leftProgress = progress
                listener?.onLeftDragged(leftProgress)
            }
            Target.RIGHT -> {
                rightProgress = progress
                listener?.onRightDragged(rightProgress)
            }
            Target.PROGRESS -> {
                // The play head stays inside the range: with range 0.2..0.6, a touch at 0.9 gives
                // 0.6.
                playProgress = progress.coerceIn(leftProgress, rightProgress)
                listener?.onProgressDragged(playProgress)
            }
            // After stopDragging or a lift, moves are ignored until the next ACTION_DOWN.
            Target.NONE -> Unit
        }
    }

    private companion object {
        const val HANDLE_COLOR = 0xFFFFC107.toInt()
    }
}
