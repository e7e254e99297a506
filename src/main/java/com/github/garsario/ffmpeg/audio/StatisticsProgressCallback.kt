/*
 * Turns FFmpeg's time-based progress for one batch item into a percent callback: the base listener
 * gets the item's duration, and onTimeProgress scales the fraction to 0..100 and clamps it, so
 * 0.456 gives 45 and 1.2 gives 100.
 */
package com.github.garsario.ffmpeg.audio

import kotlin.Function2 as ItemClickCallback
import com.arthenica.ffmpegkit.Statistics
import app.ffmpeg2.FFmpegTimeProgressListener
import androidx.core.math.MathUtils

/**
 * 将 FFmpeg 进度换算为 0..100 的百分比，连同任务序号一起回调。
 */
class StatisticsProgressCallback(
    durationMs: Long,
    private val onProgress: ItemClickCallback<in Int, in Int, Unit>,
    private val index: Int
) : FFmpegTimeProgressListener(
    durationMs
) {
    override fun onTimeProgress(stats: Statistics, progress: Float) {
        val percentage = MathUtils.clamp((progress * 100).toInt(), 0, 100)
        onProgress.invoke(index, percentage)
    }
}
