package app.ffmpeg2

import com.arthenica.ffmpegkit.Statistics

/** Told a task's progress in percent with the FFmpeg statistics it comes from. */
fun interface ExecutionStatsListener {
    fun onProgress(percent: Int, statistics: Statistics)
}
