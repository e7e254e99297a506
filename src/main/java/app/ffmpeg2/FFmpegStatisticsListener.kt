/*
 * Forwards FFmpegKit statistics to a ConversionProgressCallback by filling one
 * ConversionStatistics instance, which is reused and passed on for every update.
 */
package app.ffmpeg2

import app.audio.batch.ConversionStatistics
import app.listener.ConversionProgressCallback
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback

class FFmpegStatisticsListener(
    private val duration: Float,
    fFmpegProgressListener: ConversionProgressCallback
) :
    StatisticsCallback {
    private val progress: ConversionStatistics = ConversionStatistics()
    private val progressListener: ConversionProgressCallback

    init {
        this.progressListener = fFmpegProgressListener
        progress.videoQuality = duration
    }

    override fun apply(stats: Statistics) {
        progress.timeMs = stats.time
        // Elapsed time divided by duration, clamped to 0..1: a duration of 10000 and a time of
        // 2500 store 0.25.
        progress.videoFps = (stats.time / duration).coerceIn(0.0, 1.0).toFloat()
        progress.bitrate = stats.bitrate
        progress.speed = stats.speed.toFloat()
        progress.size = stats.size
        progress.raw = stats
        progressListener.onProgress(progress)
    }
}
