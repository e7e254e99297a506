/*
 * Runs one media task and forwards a 0–99 progress, with the raw Statistics, to an
 * ExecutionStatsListener. createResult loads the input file size only when durationMs is not
 * positive. onStatistics uses the time-based ratio when durationMs is positive and falls back to
 * the size-based ratio otherwise.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.util.MediaFileUtils
import com.arthenica.ffmpegkit.Statistics
import com.github.garsario.ffmpeg.data.SingleTaskResult

internal class FFmpegSizedFileHandler(
    val context: Context,
    val cmdLine: String,
    val inputUri: Uri,
    val outputFilename: String,
    val outputFolderPath: String,
    val fFmpegProgressListener: ExecutionStatsListener,
    val durationMs: Long = 0,
    val limitMs: Long = 0,
    val limitBaseMs: Long = 0
) : AbstractMediaTask() {

    private var fileSize: Long = 0

    override fun createResult(): SingleTaskResult {
        if (durationMs <= 0)
            MediaFileUtils.getMediaUriInfo(context.contentResolver, inputUri)?.run {
                fileSize = size
            } ?: kotlin.run { fileSize = 0 }
        return execute(context, cmdLine, inputUri, outputFilename, outputFolderPath)
    }


    /**
     * 监听视频合成进度
     */
    override fun onStatistics(statistics: Statistics) {
        AppLogger.debug("onProgressChange: $statistics")
        when {
            // The elapsed time is divided by limitBaseMs when it is positive and larger than
            // limitMs, and by durationMs otherwise. Example: durationMs 10000, limitMs 3000,
            // limitBaseMs 5000 and time 2500 give 0.5, which is reported as 49.
            durationMs > 0 -> notifyProgress(
                statistics,
                (statistics.time / if (limitBaseMs > 0 && limitBaseMs > limitMs) limitBaseMs else durationMs).let {
                    (99 * it).toInt().coerceIn(0, 99)
                }
            )
            fileSize > 0 -> notifyProgress(
                statistics,
                (statistics.size * 1f / fileSize * 99).toInt().coerceIn(0, 99)
            )
            else -> AppLogger.error("FFmpegSingleFileHandler get base info failed: file size is 0")
        }
    }

    fun notifyProgress(statistics: Statistics, progress: Int) {
        fFmpegProgressListener.onProgress(progress, statistics)
    }

}
