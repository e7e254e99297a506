/*
 * Plays a short wobble-and-pulse animation on this image on a repeating timer. The timer starts
 * when the view attaches to a window and stops when it detaches. One main-thread Runnable reposts
 * itself, and the running flag and the attachment check decide on each tick whether it plays and
 * schedules the next.
 */
package com.github.daldeno.ads.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * 广告区动态图标视图：定时播放晃动缩放动画（随视图挂载/卸载自动启停）。
 */
class AdAnimImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var animatorSet: AnimatorSet? = null

    private val repeatTask = object : Runnable {
        override fun run() {
            // Ends the loop if stopRepeating has run or the view has left its window, so a tick
            // that was already queued neither animates a detached view nor reposts itself.
            if (!running || !isAttachedToWindow) return
            playWobble()
            // Timing example: if startRepeating runs at t=0, the view wobbles at 2000 ms, 8000 ms,
            // 14000 ms and so on, and each wobble lasts 600 ms.
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    private fun playWobble() {
        val rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, -8f, 8f, -5f, 5f, 0f)
        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.08f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.08f, 1f)
        animatorSet = AnimatorSet().apply {
            playTogether(rotation, scaleX, scaleY)
            duration = 600
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    fun startRepeating() {
        // Without this guard a second call would queue a second self-reposting task and double the
        // animation rate.
        if (running) return
        running = true
        handler.postDelayed(repeatTask, INITIAL_DELAY_MS)
    }

    fun stopRepeating() {
        running = false
        handler.removeCallbacksAndMessages(null)
        animatorSet?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRepeating()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRepeating()
    }

    companion object {
        private const val INTERVAL_MS = 6000L
        private const val INITIAL_DELAY_MS = 2000L
    }
}
