package app.ffmpeg

import com.arthenica.ffmpegkit.Statistics

/**
 * Progress callback for FFmpeg execution
 */
fun interface ProgressCallback {
    /**
     * FfmpegExecutor calls this only when progress rises, with values clamped to 0..1.
     */
    fun onProgress(progress: Float, statistics: Statistics)
}
