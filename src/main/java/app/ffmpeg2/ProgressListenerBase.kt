/*
 * Turns FFmpegKit statistics into a 0 to 1 progress fraction by dividing the processed time by
 * durationMs. Subclasses get both the raw statistics and that fraction through onProgress.
 */
package app.ffmpeg2

import androidx.core.math.MathUtils
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback

abstract class ProgressListenerBase(private val durationMs: Long) : StatisticsCallback {

    override fun apply(statistics: Statistics) {
        // A zero or negative duration reports 0 and avoids dividing by zero. Otherwise, for
        // example, time 5000 over 20000 gives 0.25, and overshoot is clamped to 1.
        val progress = if (durationMs > 0) {
            statistics.time.toFloat() / durationMs
        } else {
            0F
        }
        onProgress(statistics, MathUtils.clamp(progress, 0F, 1F))
    }

    abstract fun onProgress(statistics: Statistics, progress: Float)
}
