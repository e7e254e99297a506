/*
 * Shows a row of video thumbnails between two blank side spacers, and draws a trim selection over
 * the row: draggable start and end handles, a dimmed overlay outside the selection, top and bottom
 * border lines, and a progress bar. Thumbnails come either from the ThumbnailLoader, run in a
 * main-thread coroutine (setVideo), or from file paths the caller passes in (setThumbnails). If
 * width is still zero, both wait for a global layout pass, because the strip width is the view
 * width minus two handle widths. trimStart, trimEnd and progress are fractions 0–1 of that strip.
 * onTouchEvent changes them and notifies the listeners, and dispatchDraw paints them on top of the
 * children.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import app.core.AppLogger
import androidx.core.math.MathUtils
import com.github.garsario.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads

/**
 * 缩略图裁剪视图
 * - 圆角左右拖块，中间分隔线
 * - 选中区域上下线框
 * - 拖块外区域半透明遮罩
 * - 可点击/拖动进度指示条
 */
class TrimThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ===== 配置参数 =====
    private val handleWidth: Float
    private val handleColor: Int
    /**
     * Not read from attributes; init fixes it at 36dp, and it is the height of the grip line
     * inside each handle, not of the handle box.
     */
    private val handleHeight: Float
    private val handleLineColor: Int
    private val handleLineWidth: Float
    private val handleCornerRadius: Float
    private val overlayColor: Int
    private val progressLineColor: Int
    /**
     * Also the stroke width of selectionPaint; drawSelectionLines insets each line by half of it.
     */
    private val selectionLineThickness: Float

    // ===== 画笔 =====
    private val handlePaint: Paint
    private val handleLinePaint: Paint
    private val overlayPaint: Paint
    private val progressPaint: Paint
    private val selectionPaint: Paint

    // ===== 布局 =====
    private val thumbnailContainer: LinearLayout
    private val progressBar: ProgressBar
    private val loadingText: TextView

    // ===== 状态 =====
    private var thumbnailHeight = 0
    private var durationMs: Long = 0
    private var thumbnailCount: Int = 0

    // 选中范围 0-1
    var trimStart: Float = 0f
        private set
    /**
     * setTrim and the drag handlers keep trimEnd at least MIN_TRIM_GAP above trimStart; callers
     * outside can change the pair only through setTrim.
     */
    var trimEnd: Float = 1f
        private set

    /**
     * Every setter clamps it into [trimStart, trimEnd], but moving a handle or calling setTrim
     * does not clamp it again.
     */
    private var progress: Float = 0f

    /**
     * ACTION_DOWN sets at most one of these three flags, and ACTION_UP or ACTION_CANCEL clears all
     * three.
     */
    private var draggingStart = false
    private var draggingEnd = false
    private var draggingProgress = false

    /**
     * Main dispatcher so results from the loader can touch views directly; SupervisorJob so one
     * failed load does not cancel the scope for later launches.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val thumbnailLoader = ThumbnailLoader()
    private var loadJob: Job? = null

    private var trimListener: TrimListener? = null
    private var progressListener: ProgressListener? = null

    /**
     * Holds the arguments of the latest setVideo call made while the view is unmeasured; every
     * deferred listener reads these same fields.
     */
    private var pendingVideoUri: Uri? = null
    private var pendingDurationMs: Long = 0
    private var pendingThumbnailHeight: Int = 0

    init {
        // Defaults are dp values that dpToPx truncates to whole pixels.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TrimThumbnailView)
        handleWidth = ta.getDimension(R.styleable.TrimThumbnailView_ttvHandleWidth, 16f.dpToPx().toFloat())
        handleColor = ta.getColor(R.styleable.TrimThumbnailView_ttvHandleColor, context.resolveAccentColor())
        handleLineColor = ta.getColor(R.styleable.TrimThumbnailView_ttvHandleLineColor, Color.WHITE)
        handleLineWidth = ta.getDimension(R.styleable.TrimThumbnailView_ttvHandleLineWidth, 2f.dpToPx().toFloat())
        handleCornerRadius = ta.getDimension(R.styleable.TrimThumbnailView_ttvHandleCornerRadius, 6f.dpToPx().toFloat())
        overlayColor = ta.getColor(R.styleable.TrimThumbnailView_ttvOverlayColor, Color.parseColor("#80000000"))
        progressLineColor = ta.getColor(R.styleable.TrimThumbnailView_ttvProgressLineColor, Color.WHITE)
        selectionLineThickness = ta.getDimension(R.styleable.TrimThumbnailView_ttvSelectionLineThickness, 2f.dpToPx().toFloat())
        // Must come after every read from ta.
        ta.recycle()

        handleHeight = 36f.dpToPx().toFloat()

        handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = handleColor
            style = Paint.Style.FILL
        }

        handleLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = handleLineColor
            style = Paint.Style.FILL
        }

        overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = overlayColor
            style = Paint.Style.FILL
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressLineColor
            strokeWidth = 2f.dpToPx().toFloat()
            style = Paint.Style.FILL
        }

        selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = handleColor
            strokeWidth = selectionLineThickness
            style = Paint.Style.STROKE
        }

        // With this view as root, the inflated children are attached to it, and the returned view
        // is this view itself.
        val view = View.inflate(context, R.layout.view_trim_thumbnail, this)
        thumbnailContainer = view.findViewById(R.id.thumbnailContainer)
        progressBar = view.findViewById(R.id.progressBar)
        loadingText = view.findViewById(R.id.tvLoading)

        // Moves the loading container to the end of the child order so it draws over the thumbnail
        // strip.
        view.findViewById<View>(R.id.loadingContainer)?.bringToFront()
    }

    /**
     * Cancels any running load and clears old thumbnails before storing the new duration and
     * height; the default height is 60dp, worked out on each call.
     */
    fun setVideo(context: Context, videoUri: Uri, durationMs: Long, thumbnailHeight: Int = 60f.dpToPx()) {
        loadJob?.cancel()
        thumbnailContainer.removeAllViews()
        this.durationMs = durationMs
        this.thumbnailHeight = thumbnailHeight

        // Each unmeasured call adds another listener. The first one to run with width > 0 loads
        // the newest pending values and clears pendingVideoUri, so the rest do nothing.
        if (width == 0) {
            // 视图还未测量，保存待处理信息
            pendingVideoUri = videoUri
            pendingDurationMs = durationMs
            pendingThumbnailHeight = thumbnailHeight
            // 监听布局完成事件
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes each listener run once.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (width > 0 && pendingVideoUri != null) {
                        // Uses the context of the call that added this listener, but the uri,
                        // duration and height of the newest call.
                        loadVideoThumbnails(context, pendingVideoUri!!, pendingDurationMs, pendingThumbnailHeight)
                        pendingVideoUri = null
                    }
                }
            })
            return
        }
        loadVideoThumbnails(context, videoUri, durationMs, thumbnailHeight)
    }

    /**
     * 加载视频缩略图（实际执行）
     */
    private fun loadVideoThumbnails(
        context: Context,
        uri: Uri,
        durationMs: Long,
        thumbnailHeight: Int
    ) {
        // Shown before the width check; each failure path hides it again.
        setLoadingVisible(true)
        val w = width
        if (w <= 0) {
            AppLogger.error("TrimThumbnailView: view width is 0")
            setLoadingVisible(false)
            return
        }
        // For example, width 400px and handleWidth 48px give a 304px strip.
        val totalWidth = (w - handleWidth * 2).toInt()

        loadJob = scope.launch {
            try {
                val paths = thumbnailLoader.loadThumbnails(context, uri, durationMs, thumbnailHeight, totalWidth)
                // Skips layout if this job was cancelled by a newer setVideo call while the loader
                // was running.
                if (isActive) {
                    layoutThumbnails(context, paths, totalWidth)
                    invalidate()
                    setLoadingVisible(false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.error("TrimThumbnailView load error: ${e.message}")
                setLoadingVisible(false)
            }
        }
    }

    /**
     * 直接从缩略图文件路径加载
     */
    fun setThumbnails(
        context: Context,
        thumbnailPaths: List<String>,
        durationMs: Long,
        thumbnailHeight: Int = 60f.dpToPx()
    ) {
        loadJob?.cancel()
        thumbnailContainer.removeAllViews()
        this.durationMs = durationMs
        this.thumbnailHeight = thumbnailHeight

        // Unlike setVideo, each deferred listener keeps its own paths. If two calls come before
        // layout, both listeners run in order, and the later one replaces the earlier layout.
        if (width == 0) {
            // 视图还未测量，延迟加载
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (width > 0) {
                        loadThumbnailsWhenMeasured(context, thumbnailPaths)
                    }
                }
            })
            return
        }
        loadThumbnailsWhenMeasured(context, thumbnailPaths)
    }

    /**
     * Hides the loading indicator even though this path never shows it.
     */
    private fun loadThumbnailsWhenMeasured(context: Context, thumbnailPaths: List<String>) {
        val w = width
        if (w <= 0) {
            AppLogger.error("TrimThumbnailView: view width is 0")
            return
        }
        val totalWidth = (w - handleWidth * 2).toInt()
        layoutThumbnails(context, thumbnailPaths, totalWidth)
        setLoadingVisible(false)
        invalidate()
    }

    /**
     * 布局缩略图到容器
     */
    private fun layoutThumbnails(context: Context, paths: List<String>, totalWidth: Int) {
        // Cleared again because an async load can reach here after setVideo has already cleared
        // the container.
        thumbnailContainer.removeAllViews()
        thumbnailCount = paths.size
        // Empty paths or a strip with no width leave the container empty, without the spacers.
        if (paths.isEmpty() || totalWidth <= 0) return

        // Ceiling division, with the last slot taking the remainder: 304px and 5 paths give 61,
        // 61, 61, 61 and 60.
        val thumbW = (totalWidth + paths.size - 1) / paths.size

        // 左侧占位
        thumbnailContainer.addView(View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                handleWidth.toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        })

        paths.forEachIndexed { index, path ->
            val w = if (index == paths.size - 1) totalWidth - thumbW * (paths.size - 1) else thumbW
            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Decodes each image at the size of its own slot and crops it to fill the slot.
                Glide.with(this).load(path).override(w, thumbnailHeight).centerCrop().into(this)
                thumbnailContainer.addView(this)
            }
        }

        // 右侧占位
        thumbnailContainer.addView(View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                handleWidth.toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        })
    }

    // ===== 进度控制 =====
    fun setProgress(progress: Float) {
        // Ignored while a finger drags the progress bar; otherwise clamped into the trim range,
        // e.g. 0.9 with trimEnd 0.8 becomes 0.8.
        if (!draggingProgress) {
            this.progress = MathUtils.clamp(progress, trimStart, trimEnd)
            invalidate()
        }
    }

    /**
     * Same guard and clamp as setProgress.
     */
    fun setProgressFromExternal(progress: Float) {
        if (!draggingProgress) {
            this.progress = MathUtils.clamp(progress, trimStart, trimEnd)
            invalidate()
        }
    }

    // ===== 拖动逻辑 =====
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Geometry is worked out again on each event from the current width and trim fractions.
        val w = width.toFloat()
        if (w <= 0) return false

        val thumbSpace = w - handleWidth * 2
        val startX = handleWidth + thumbSpace * trimStart
        val endX = handleWidth + thumbSpace * trimEnd

        val touchX = event.x

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The start handle is hit in the handle-wide box to the left of startX, and the
                // end handle in the box to the right of endX. A touch between them grabs the
                // progress bar. Returning true on ACTION_DOWN is what delivers the MOVE events
                // that follow.
                if (touchX >= startX - handleWidth && touchX <= startX) {
                    draggingStart = true
                    // Keeps scrolling parents from taking over the gesture.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
                if (touchX >= endX && touchX <= endX + handleWidth) {
                    draggingEnd = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
                if (touchX > startX && touchX < endX) {
                    draggingProgress = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    updateProgressFromTouch(touchX, handleWidth, thumbSpace)
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                when {
                    draggingStart -> {
                        // Maps x back to a fraction of the strip: touchX 200, handleWidth 48 and
                        // thumbSpace 304 give 0.5. The upper bound keeps the minimum gap.
                        trimStart = MathUtils.clamp((touchX - handleWidth) / thumbSpace, 0f, trimEnd - MIN_TRIM_GAP)
                        invalidate()
                        // Fires on every move, not only when the finger lifts.
                        trimListener?.onTrimChanged(trimStart, trimEnd)
                        return true
                    }

                    draggingEnd -> {
                        // The lower bound trimStart + MIN_TRIM_GAP keeps the minimum gap from the
                        // start handle.
                        trimEnd = MathUtils.clamp((touchX - handleWidth) / thumbSpace, trimStart + MIN_TRIM_GAP, 1f)
                        invalidate()
                        trimListener?.onTrimChanged(trimStart, trimEnd)
                        return true
                    }

                    draggingProgress -> {
                        updateProgressFromTouch(touchX, handleWidth, thumbSpace)
                        return true
                    }
                }
            }

            // Clears all drag state and lets parents intercept touches again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingStart = false
                draggingEnd = false
                draggingProgress = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        // Reached by an ACTION_DOWN that hits nothing and by a MOVE with no drag under way.
        return super.onTouchEvent(event)
    }

    /**
     * Called on ACTION_DOWN and on each MOVE, so the listener hears the jump to the touch point as
     * well as the drag.
     */
    private fun updateProgressFromTouch(touchX: Float, handleOffset: Float, thumbSpace: Float) {
        progress = MathUtils.clamp((touchX - handleOffset) / thumbSpace, trimStart, trimEnd)
        invalidate()
        progressListener?.onProgressChanged(progress)
    }

    // ===== 绘制 =====
    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the overlay, lines, handles and progress bar, in that order, all
        // paint over the thumbnails and the loading view.
        super.dispatchDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0 || h <= 0) return

        val thumbSpace = w - handleWidth * 2
        val startX = handleWidth + thumbSpace * trimStart
        val endX = handleWidth + thumbSpace * trimEnd

        drawOverlay(canvas, w, h, startX, endX)
        drawSelectionLines(canvas, h, startX, endX)
        drawHandles(canvas, h, startX, endX)
        drawProgress(canvas, h, handleWidth, thumbSpace)
    }

    /**
     * 绘制进度指示条
     */
    private fun drawProgress(canvas: Canvas, h: Float, handleOffset: Float, thumbSpace: Float) {
        // A bar 2dp wide in total, centred on the progress position.
        val progressX = handleOffset + thumbSpace * progress
        canvas.drawRect(
            progressX - 1f.dpToPx(),
            0f,
            progressX + 1f.dpToPx(),
            h,
            progressPaint
        )
    }

    private fun drawSelectionLines(canvas: Canvas, h: Float, startX: Float, endX: Float) {
        // 上下线框
        val halfThickness = selectionLineThickness / 2
        // Insetting by half the stroke keeps both lines inside 0..h.
        canvas.drawLine(startX, halfThickness, endX, halfThickness, selectionPaint)
        canvas.drawLine(startX, h - selectionLineThickness / 2, endX, h - selectionLineThickness / 2, selectionPaint)
    }

    /**
     * 绘制左右拖块
     */
    private fun drawHandles(canvas: Canvas, h: Float, startX: Float, endX: Float) {
        drawStartHandle(canvas, h, startX)
        drawEndHandle(canvas, h, endX)
    }

    /**
     * 绘制起始拖块（左侧）
     */
    private fun drawStartHandle(canvas: Canvas, h: Float, startX: Float) {
        // A rounded box, then a plain rect as wide as the corner radius along its inner edge,
        // which squares off the side that touches the selection.
        val rect = RectF(startX - handleWidth, 0f, startX, h)
        canvas.drawRoundRect(rect, handleCornerRadius, handleCornerRadius, handlePaint)
        canvas.drawRect(RectF(startX - handleCornerRadius, 0f, startX, h), handlePaint)

        // 绘制圆角竖线
        val lH = handleHeight
        // Grip line centred in the handle box on both axes; if h is less than handleHeight it runs
        // past the top and bottom.
        val lineRect = RectF(
            startX - handleWidth / 2 - handleLineWidth / 2,
            (h - lH) / 2,
            startX - handleWidth / 2 + handleLineWidth / 2,
            (h + lH) / 2
        )
        canvas.drawRoundRect(lineRect, handleLineWidth / 2, handleLineWidth / 2, handleLinePaint)
    }

    /**
     * 绘制结束拖块（右侧）
     */
    private fun drawEndHandle(canvas: Canvas, h: Float, endX: Float) {
        // The right handle mirrors the left: rounded box, then a square inner edge on the
        // selection side.
        val rect2 = RectF(endX, 0f, endX + handleWidth, h)
        canvas.drawRoundRect(rect2, handleCornerRadius, handleCornerRadius, handlePaint)
        canvas.drawRect(RectF(endX, 0f, endX + handleCornerRadius, h), handlePaint)

        // 绘制圆角竖线
        val lH2 = handleHeight
        val lineRect2 = RectF(
            endX + handleWidth / 2 - handleLineWidth / 2,
            (h - lH2) / 2,
            endX + handleWidth / 2 + handleLineWidth / 2,
            (h + lH2) / 2
        )
        canvas.drawRoundRect(lineRect2, handleLineWidth / 2, handleLineWidth / 2, handleLinePaint)
    }

    private fun drawOverlay(canvas: Canvas, w: Float, h: Float, startX: Float, endX: Float) {
        // Dims only the strip between the spacers, from its left edge to startX and from endX to
        // its right edge.
        canvas.drawRect(handleWidth + 0f, 0f, startX, h, overlayPaint)
        canvas.drawRect(endX, 0f, w - handleWidth, h, overlayPaint)
    }

    // ===== 工具方法 =====
    private fun Context.resolveAccentColor(): Int {
        val value = TypedValue()
        // With resolveRefs true, data holds the resolved color value.
        theme.resolveAttribute(android.R.attr.colorAccent, value, true)
        return value.data
    }

    /**
     * Truncates: 1dp at density 1.5 gives 1px.
     */
    private fun Float.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    private fun setLoadingVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        loadingText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // ===== 监听器 =====
    fun setOnTrimChangeListener(listener: TrimListener) {
        this.trimListener = listener
    }

    fun setOnProgressChangeListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    fun interface TrimListener {
        fun onTrimChanged(start: Float, end: Float)
    }

    fun interface ProgressListener {
        fun onProgressChanged(progress: Float)
    }

    // ===== 生命周期 =====
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
        // Cancels only the children, not the scope, so a later setVideo can launch again after
        // reattaching.
        scope.coroutineContext.cancelChildren()
        thumbnailLoader.deleteCachedFiles()
    }

    companion object {
        /**
         * 5% of the strip; on a 304px strip, about 15px.
         */
        const val MIN_TRIM_GAP = 0.05f
    }

    /**
     * 设置裁剪范围
     */
    fun setTrim(start: Float, end: Float) {
        // Start is clamped first, to at most 0.95, so the lower bound for end never exceeds 1. For
        // example, setTrim(0.98, 0.5) gives 0.95 and 1.0.
        trimStart = MathUtils.clamp(start, 0f, 1f - MIN_TRIM_GAP)
        trimEnd = MathUtils.clamp(end, trimStart + MIN_TRIM_GAP, 1f)
        invalidate()
    }
}
