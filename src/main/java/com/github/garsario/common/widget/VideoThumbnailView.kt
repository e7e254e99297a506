/*
 * Lays a strip of video thumbnail images under a progress indicator that the user can drag.
 * setVideo cancels any running load and clears the strip, and it waits for a first layout if the
 * view has no width yet. It then launches a main-thread coroutine that asks ThumbnailLoader for
 * thumbnail file paths sized to the view width. displayThumbnails splits that width evenly among
 * the paths and has Glide load each image. Progress moves two ways: indicator drags update the
 * stored value and notify the listener, while setProgress pushes values in only when no drag is
 * under way.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.core.AppLogger
import com.bumptech.glide.Glide
import com.github.garsario.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VideoThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives one ImageView per returned path; it is emptied at the start of setVideo and again
     * before each display.
     */
    private val thumbnailContainer: LinearLayout
    private val progressBar: ProgressBar
    private val tvLoading: TextView
    private val progressIndicator: ProgressIndicatorView

    /**
     * Written both by the indicator callback and by setProgress, and read back by getProgress;
     * only setProgress clamps its input to 0..1.
     */
    private var progress: Float = 0f
    /**
     * True while the indicator reports a drag, so setProgress leaves the position to the user's
     * finger in the meantime.
     */
    private var isDragging: Boolean = false

    /**
     * Used as the decode height passed to Glide in displayThumbnails.
     */
    private var thumbnailHeight: Int = 0
    private var thumbnailCount: Int = 0
    private var durationMs: Long = 0

    /**
     * Main dispatcher keeps UI work in launched blocks on the main thread; SupervisorJob stops one
     * failed load from cancelling the scope. onDetachedFromWindow cancels only its loads, so a
     * later setVideo still runs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Handle to the current load, so that a new setVideo or a detach can cancel it before stale
     * paths reach the strip.
     */
    private var loadJob: Job? = null

    private var progressChangeListener: OnProgressChangeListener? = null
    private val thumbnailLoader = ThumbnailLoader()

    /**
     * Arguments are held here while the view has zero width; the layout listener reads them and
     * then clears pendingVideoUri to mark the deferred load as started.
     */
    private var pendingVideoUri: Uri? = null
    private var pendingDurationMs: Long = 0
    private var pendingThumbnailHeight: Int = 0
    private var pendingForceReload: Boolean = false

    init {
        View.inflate(context, R.layout.view_video_thumbnail, this)

        thumbnailContainer = findViewById(R.id.thumbnailContainer)
        progressBar = findViewById(R.id.progressBar)
        tvLoading = findViewById(R.id.tvLoading)
        progressIndicator = findViewById(R.id.progressIndicator)

        // This runs in the opposite direction to setProgress: movement from the indicator updates
        // the stored value and is forwarded to the external listener.
        progressIndicator.onProgressChangeListener = { progress ->
            this.progress = progress
            progressChangeListener?.onProgressChanged(progress)
        }
        progressIndicator.onDragStateChangeListener = { dragging ->
            this.isDragging = dragging
        }
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)
    }

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        progressChangeListener = listener
    }

    /**
     * 设置视频源，自动加载缩略图
     * @param videoUri 视频 URI
     * @param durationMs 视频时长（毫秒）
     * @param thumbnailHeightPx 缩略图高度（像素）
     * @param forceReload 透传给 ThumbnailLoader 的标志
     */
    fun setVideo(
        context: Context,
        videoUri: Uri,
        durationMs: Long,
        thumbnailHeightPx: Int = toPx(60f),
        forceReload: Boolean = false
    ) {
        // Cancelling before clearing keeps an earlier load from filling the strip after it has
        // been emptied for the new video.
        loadJob?.cancel()
        thumbnailContainer.removeAllViews()
        this.durationMs = durationMs
        this.thumbnailHeight = thumbnailHeightPx

        // 如果 View 还没有布局，保存参数，等待布局完成后加载
        if (width == 0) {
            pendingVideoUri = videoUri
            pendingDurationMs = durationMs
            pendingThumbnailHeight = thumbnailHeightPx
            pendingForceReload = forceReload

            // 使用 ViewTreeObserver 确保 View 已经测量
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first callback, so it runs once; if the
                    // width is still 0 at that point, nothing is loaded.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (width > 0 && pendingVideoUri != null) {
                        loadThumbnailsInternal(
                            context,
                            pendingVideoUri!!,
                            pendingDurationMs,
                            pendingThumbnailHeight,
                            pendingForceReload
                        )
                        pendingVideoUri = null
                    }
                }
            })
            return
        }

        loadThumbnailsInternal(context, videoUri, durationMs, thumbnailHeightPx, forceReload)
    }

    /**
     * 设置进度（0-1）
     */
    fun setProgress(progress: Float) {
        // While a drag is active, external updates are dropped rather than queued, and the value
        // set by the drag stays.
        if (!isDragging) {
            this.progress = progress.coerceIn(0f, 1f)
            progressIndicator.progress = this.progress
        }
    }

    /**
     * 获取当前进度（0-1）
     */
    fun getProgress(): Float = progress

    /**
     * Both the tracked job and any other children of the scope are cancelled before the loader's
     * cached files are deleted.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
        scope.coroutineContext.cancelChildren()
        thumbnailLoader.deleteCachedFiles()
    }

    // ========== Private Methods ==========

    /**
     * 显示或隐藏加载状态
     */
    private fun setLoadingVisible(visible: Boolean) {
        progressBar.isVisible = visible
        tvLoading.isVisible = visible
    }

    /**
     * 内部加载缩略图方法
     */
    private fun loadThumbnailsInternal(
        context: Context,
        videoUri: Uri,
        durationMs: Long,
        thumbnailHeightPx: Int,
        forceReload: Boolean = false
    ) {
        // Loading is shown before the width check, so the early return below has to hide it again.
        setLoadingVisible(true)

        // The width is read on the main thread before launching, so the loader receives the width
        // from the moment of the call.
        val containerWidth = width
        if (containerWidth <= 0) {
            AppLogger.error("VideoThumbnailView: view width is 0")
            setLoadingVisible(false)
            return
        }

        loadJob = scope.launch {
            try {
                // 使用 ThumbnailLoader 加载缩略图
                val thumbnailPaths = thumbnailLoader.loadThumbnails(
                    context = context,
                    videoUri = videoUri,
                    durationMs = durationMs,
                    thumbnailHeight = thumbnailHeightPx,
                    viewWidthPx = containerWidth,
                    forceReload
                )

                // After the suspending load, this check skips display if setVideo or a detach
                // cancelled the job in the meantime.
                if (isActive) {
                    displayThumbnails(context, thumbnailPaths)
                    setLoadingVisible(false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.error("VideoThumbnailView load error: ${e.message}")
                setLoadingVisible(false)
            }
        }
    }

    /**
     * 显示缩略图（接受文件路径列表）
     */
    private fun displayThumbnails(context: Context, paths: List<String>) {
        // Cleared again so that a repeated display replaces the images instead of appending to
        // them.
        thumbnailContainer.removeAllViews()
        thumbnailCount = paths.size

        if (paths.isEmpty() || width <= 0) return

        // For example, a width of 1080 with 10 paths gives 108f per image; with 7 paths it gives
        // 154.28, which is truncated to 154 px per item.
        val itemWidth = width.toFloat() / paths.size
        AppLogger.debug("VideoThumbnailView: displayThumbnails count=${paths.size}, itemWidth=$itemWidth")

        paths.forEach { path ->
            val image = ImageView(context)
            // ①强制设置固定宽度而非 WRAP_CONTENT
            image.layoutParams = LinearLayout.LayoutParams(
                itemWidth.toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // ②使用 CENTER_CROP 确保图片填满且不变形
            image.scaleType = ImageView.ScaleType.CENTER_CROP

            // ③加载图片
            Glide.with(image)
                .load(path)
                // ①确保图片生成时的宽高与 item 一致
                .override(itemWidth.toInt(), thumbnailHeight)
                // ②centerCrop() 会在解码时进行中心裁剪，确保填满目标宽高且不变形
                .centerCrop()
                .into(image)

            thumbnailContainer.addView(image)
        }
    }

    /**
     * For example, the default of 60 dp at a density of 2.75 gives 165 px, with the fraction
     * truncated.
     */
    private fun toPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()
}
