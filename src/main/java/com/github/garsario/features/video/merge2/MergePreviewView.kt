/*
 * Hosts the merge preview. A full-size outer FrameLayout holds a black, clickable inner layer that
 * is sized to the output aspect ratio and centered, and that layer holds one FitTextureView for
 * the video. rebuildPreview creates this tree; init first posts it, and after another post it
 * sizes the layer and passes the TextureView to onSurfaceReady. setVideoSize, setRatio and
 * onSizeChanged each store their input and rerun fitPreviewLayout, which changes only the layer's
 * layout params. clearPreview drops the tree until the next rebuild.
 */
package com.github.garsario.features.video.merge2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout

/**
 * 视频合并专用预览容器。
 *
 * 包含一个比例预览层 [previewLayout]，内嵌一个 [FitTextureView] 用于播放视频。
 * - 比例预览层根据 View 尺寸和输出比例居中，避免使用固定 MATCH_PARENT。
 * - 播放中支持 [setRatio] 实时切换比例。
 */
class MergePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 外层容器：填满 MergePreviewView */
    private val rootLayout: FrameLayout = FrameLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        isClickable = true
        isFocusable = true
    }

    /** 内嵌比例层：始终居中 */
    private var previewLayout: FrameLayout? = null

    /**
     * This is null before the first rebuild and after clearPreview, so mainTextureView then
     * returns null and getTextureViews returns an empty list.
     */
    private var fitTextureView: FitTextureView? = null

    /** 主视频预览，复用此 TextureView 播放 */
    val mainTextureView: TextureView?
        get() = fitTextureView

    /**
     * Called once per rebuild, from its final post, with a one-element list; a listener assigned
     * after that post has run is not told about the current surface.
     */
    var onSurfaceReady: ((List<TextureView>) -> Unit)? = null
    /**
     * Read when the inner black layer is clicked, so it may be assigned after the tree is built.
     */
    var onPreviewClick: (() -> Unit)? = null

    /**
     * The ratio key passed to parseRatio; any unlisted key falls back to the video's own ratio.
     */
    private var ratio: String = "original"
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    init {
        addView(rootLayout)
        // Deferred with post, so callbacks assigned right after construction are already set when
        // rebuildPreview fires onSurfaceReady.
        post { rebuildPreview() }
    }

    /** 获取所有已添加的 TextureView，供调用方设置 Surface */
    fun getTextureViews(): List<TextureView> = listOfNotNull<TextureView>(fitTextureView)

    /**
     * 该 View 的尺寸变化后，重新计算比例层大小。
     *
     * 外层容器固定为 MATCH_PARENT，比例层由此方法动态设置居中尺寸。
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The container size is one input to the layer size, so every resize recomputes the layer.
        fitPreviewLayout()
    }

    /**
     * 根据当前输出比例计算比例层的居中尺寸。
     *
     * 比例层始终内嵌在外层容器内，不会超出外层边界。
     */
    private fun fitPreviewLayout() {
        // There is nothing to size until setVideoSize gives positive dimensions; this also keeps
        // the original-ratio division from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val containerW = width
        val containerH = height
        if (containerW <= 0 || containerH <= 0) return

        val outputRatio = parseRatio(ratio, videoWidth, videoHeight)
        val containerRatio = containerW.toFloat() / containerH.toFloat()
        val targetW: Int
        val targetH: Int
        // An output wider than the container fills the width. For example, a 1080x1920 container
        // with 16:9 gives 1080x607, while 9:16 equals the container ratio, takes the else branch
        // and gives 1080x1920.
        if (outputRatio > containerRatio) {
            targetW = containerW
            targetH = (containerW / outputRatio).toInt()
        } else {
            targetH = containerH
            targetW = (containerH * outputRatio).toInt()
        }
        // When the layer is null after clearPreview, the safe call makes this a no-op.
        previewLayout?.layoutParams = LayoutParams(targetW, targetH).apply {
            gravity = Gravity.CENTER
        }
    }

    /** 清空整个预览树。 */
    fun clearPreview() {
        fitTextureView = null
        // Detaches the layer and its TextureView; video needs a new rebuildPreview before it can
        // show again.
        rootLayout.removeAllViews()
        previewLayout = null
    }

    /** 重新创建整个预览树。 */
    fun rebuildPreview() {
        // Clearing the old tree first means repeated calls leave exactly one layer and one
        // TextureView.
        rootLayout.removeAllViews()
        fitTextureView = null

        val container = FrameLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            setBackgroundColor(Color.BLACK)
            isClickable = true
            isFocusable = true
            setOnClickListener { onPreviewClick?.invoke() }
        }
        previewLayout = container
        rootLayout.addView(container)

        val mainTextView = FitTextureView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        previewLayout?.addView(mainTextView)

        fitTextureView = mainTextView

        // 布局完成后再抛出 Surface 回调，避免父容器尺寸未确定前通知外部。
        post {
            // Sizes the new layer, then hands out the TextureView; if clearPreview ran before this
            // post, fitTextureView is null and no callback fires.
            fitPreviewLayout()
            fitTextureView?.let { view -> onSurfaceReady?.invoke(listOf<TextureView>(view)) }
        }
    }

    /**
     * 设置视频输出尺寸，供播放时自适应比例使用。
     */
    fun setVideoSize(width: Int, height: Int) {
        // There is no equality check, so every call re-applies the layer params.
        videoWidth = width
        videoHeight = height
        fitPreviewLayout()
    }

    /**
     * 设置输出比例，比例层会实时切换，不重建 Surface。
     */
    fun setRatio(ratio: String) {
        // Only the layer's params change; the FitTextureView fills the layer and refits on its
        // next layout, so its surface is kept.
        this.ratio = ratio
        fitPreviewLayout()
    }

    /**
     * Maps a ratio key to width divided by height; "original" and any unlisted string use the
     * fallback size, so 1920x1080 gives about 1.778.
     */
    private fun parseRatio(ratio: String, fallbackWidth: Int, fallbackHeight: Int): Float {
        return when (ratio) {
            "1:1"  -> 1f
            "4:3"  -> 4f / 3f
            "3:4"  -> 3f / 4f
            "16:9" -> 16f / 9f
            "9:16" -> 9f / 16f
            "2:3"  -> 2f / 3f
            "3:2"  -> 3f / 2f
            "4:5"  -> 4f / 5f
            "5:4"  -> 5f / 4f
            "2:1"  -> 2f / 1f
            "1:2"  -> 1f / 2f
            "original" -> fallbackWidth.toFloat() / fallbackHeight.toFloat()
            else   -> fallbackWidth.toFloat() / fallbackHeight.toFloat()
        }
    }
}
