/*
 * Adapts ffmpeg-kit statistics callbacks into a time ratio for subclasses. apply divides
 * statistics.time by outputDurationMs, clamps the result to 0–1 and passes it to onTimeProgress.
 */
package app.ffmpeg2

import app.core.AppLogger
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback

abstract class FFmpegTimeProgressListener(private val outputDurationMs: Long) : StatisticsCallback {
    override fun apply(statistics: Statistics) {
        AppLogger.debug("FFmpegTimeProgressListener: ${statistics.time}" +
                "/$outputDurationMs, ($outputDurationMs)")
        // A non-positive duration only logs an error, so onTimeProgress is never called in that
        // case.
        if (outputDurationMs > 0) {
            onTimeProgress(statistics,
                (statistics.time / outputDurationMs).toFloat()
                    .coerceIn(0f, 1f)
            )
        } else {
            AppLogger.error("FFmpegTimeProgressListener outputDurationMs is 0.")
        }
    }

    abstract fun onTimeProgress(statistics: Statistics, ratio: Float)
}
