/*
 * Runs one media task and turns ffmpeg-kit statistics into a 0–100 percent, which it passes with
 * the raw Statistics to an ExecutionStatsListener. createResult fills fileSize before calling
 * execute. onStatistics measures progress against durationMs when that is positive, and otherwise
 * against the input's file size.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.util.MediaFileUtils
import com.arthenica.ffmpegkit.Statistics
import com.github.garsario.ffmpeg.data.SingleTaskResult

internal class FFmpegPercentFileHandler(
    val context: Context,
    val cmdLine: String,
    val inputUri: Uri,
    val outputFilename: String,
    val outputFolderPath: String,
    val fFmpegProgressListener: ExecutionStatsListener,
    val durationMs: Long = 0,
) : AbstractMediaTask() {

    private val percentScale = 100
    private var fileSize: Long = 0

    override fun createResult(): SingleTaskResult {
        // The input's size is looked up only when no positive duration was given. If no media info
        // is found, fileSize stays 0, and onStatistics then logs an error instead of reporting
        // progress.
        if (durationMs <= 0)
            MediaFileUtils.getMediaUriInfo(context.contentResolver, inputUri)?.run {
                fileSize = size
            } ?: kotlin.run { fileSize = 0 }
        // execute the task
        return execute(context, cmdLine, inputUri, outputFilename, outputFolderPath)
    }

    override fun onStatistics(statistics: Statistics) {
        AppLogger.debug("onProgressChange: $statistics")
        when {
            // Example: durationMs 10000 and time 2500 give 0.25, which scales to 25. Every result
            // is clamped to 0–100.
            durationMs > 0 -> notifyProgress(
                statistics,
                (statistics.time / durationMs).let {
                    (percentScale * it).toInt()
                }.coerceIn(0, percentScale)
            )
            fileSize > 0 -> notifyProgress(
                statistics,
                (statistics.size * 1f / fileSize).let {
                    (percentScale * it).toInt()
                }.coerceIn(0, percentScale)
            )
            else -> AppLogger.error("FFmpegSingleFileHandler get base info failed: file size is 0")
        }
    }

    fun notifyProgress(statistics: Statistics, percent: Int) {
        fFmpegProgressListener.onProgress(percent, statistics)
    }

}
