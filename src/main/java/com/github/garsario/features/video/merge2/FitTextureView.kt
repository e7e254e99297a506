/*
 * Scales a TextureView's content so that a video of a given size fits inside the view with its
 * aspect ratio kept, centered, with empty bands on the shorter axis. setVideoSize stores the size
 * and applies a Matrix transform at once if the view is measured, or posts it otherwise. onLayout
 * reapplies the transform when the bounds change. Both paths end in applyTransform, which does
 * nothing until the video and view sizes are all positive.
 */
package com.github.garsario.features.video.merge2

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

/**
 * 自适应视频画面比例的 [TextureView]。
 *
 * 视频尺寸通过 [setVideoSize] 注入；View 尺寸变化后自动应用 Matrix 变换。
 */
class FitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    /**
     * Both sizes are zero until setVideoSize is called, and every transform path returns early
     * while either one is zero or negative.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.d("FitTextureView", "onLayout: changed=$changed, width=$width, height=$height, videoSize=${videoWidth}x$videoHeight")
        // Only a real bounds change triggers a recompute, because the matrix depends on the view
        // size and a stale one would stretch the picture.
        if (changed && videoWidth > 0 && videoHeight > 0) applyTransform()
    }

    fun setVideoSize(width: Int, height: Int) {
        Log.d("FitTextureView", "setVideoSize: width=$width, height=$height, viewWidth=${this.width}, viewHeight=${this.height}")
        // An unchanged size returns early, so repeated calls during playback do not rebuild the
        // matrix.
        if (videoWidth == width && videoHeight == height) return
        videoWidth = width
        videoHeight = height
        applyTransformIfNeeded()
    }

    private fun applyTransformIfNeeded() {
        if (videoWidth <= 0 || videoHeight <= 0) return
        if (width > 0 && height > 0) {
            applyTransform()
        } else {
            Log.d("FitTextureView", "applyTransformIfNeeded: view not ready, posting...")
            // Before the first layout, width and height are 0; if the view is still unmeasured
            // when the posted call runs, applyTransform returns and onLayout applies the transform
            // later.
            post { applyTransform() }
        }
    }

    private fun applyTransform() {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) return
        val viewRatio = width.toFloat() / height.toFloat()
        val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
        Log.d("FitTextureView", "applyTransform: videoSize=${videoWidth}x$videoHeight, viewSize=${width}x$height, videoAspect=$videoRatio, viewAspect=$viewRatio")
        val matrix = Matrix()
        var scaleX = 1f
        var scaleY = 1f
        // 视频比容器宽，需要缩放Y轴（上下留黑边）
        // 视频比容器窄，需要缩放X轴（左右留黑边）
        if (videoRatio > viewRatio) {
            // Example: a 1080x1920 view (ratio 0.5625) and a 1920x1080 video (ratio 1.778) give
            // scaleY ≈ 0.316, so the content fills the width and is about 607 px tall.
            scaleY = viewRatio / videoRatio
        } else {
            scaleX = videoRatio / viewRatio
        }
        // 先缩放再平移，确保平移不会受到缩放影响
        // 缩放后的尺寸
        val scaledWidth = width * scaleX
        val scaledHeight = height * scaleY
        // 居中偏移：把缩放后的View中心对齐到原View中心
        val offsetX = (width - scaledWidth) / 2f
        // Continuing the example, offsetY = (1920 - 607.5) / 2 ≈ 656, which centers the band; the
        // other axis keeps scale 1 and offset 0.
        val offsetY = (height - scaledHeight) / 2f
        Log.d("FitTextureView", "applyTransform: scaleX=$scaleX, scaleY=$scaleY, offsetX=$offsetX, offsetY=$offsetY")
        matrix.setScale(scaleX, scaleY)
        // setScale replaces any earlier matrix, and postTranslate applies after the scale, so the
        // offsets are in view pixels rather than scaled ones.
        matrix.postTranslate(offsetX, offsetY)
        setTransform(matrix)
    }
}
