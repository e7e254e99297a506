/*
 * Runs one media task and reports integer progress to a ProgressCallback. While the task runs,
 * onStatistics scales elapsed time over durationMs, or statistics.size over the input file size,
 * to at most 99. The value 100 is sent only after execute returns a result whose resultUri is
 * non-null.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.callback.ProgressCallback
import app.util.MediaFileUtils
import com.arthenica.ffmpegkit.Statistics
import com.github.garsario.ffmpeg.data.SingleTaskResult

internal class FFmpegSingleFileHandler(
    val context: Context,
    val cmdLine: String,
    val inputUri: Uri,
    val outputFilename: String,
    val outputFolderPath: String,
    val onProgressChangeListener: ProgressCallback,
    val durationMs: Long = 0
) : AbstractMediaTask() {

    private var fileSize: Long = 0

    /**
     * Capping streamed progress at 99 keeps 100 for the finished result, so a listener sees 100
     * only once output exists. fileSize is loaded first, and only when durationMs is not positive.
     */
    override fun createResult(): SingleTaskResult {
        // prepare the base info
        if (durationMs <= 0)
            MediaFileUtils.getMediaUriInfo(context.contentResolver, inputUri)?.run {
                fileSize = size
            } ?: kotlin.run { fileSize = 0 }
        // execute the task
        return execute(context, cmdLine, inputUri, outputFilename, outputFolderPath)
            .apply { resultUri?.run { onProgressChangeListener.onProgress(100) } }
    }

    override fun onStatistics(statistics: Statistics) {
        AppLogger.debug("onProgressChange: $statistics")

        val nextFrame = statistics.sessionId
        when {
            // Example: time 2500 over durationMs 10000 gives 0.25 × 99 = 24.75, which is truncated
            // to 24.
            durationMs > 0 -> notifyProgress(
                nextFrame,
                (statistics.time / durationMs * 99).toInt().coerceIn(0, 99)
            )

            fileSize > 0 -> notifyProgress(
                nextFrame,
                (statistics.size * 1f / fileSize * 99).toInt().coerceIn(0, 99)
            )

            else -> AppLogger.error("FFmpegSingleFileHandler get base info failed: file size is 0")
        }
    }

    /**
     * Only the progress value reaches the callback; position is not forwarded.
     */
    fun notifyProgress(position: Long, progress: Int) {
        onProgressChangeListener.onProgress(progress)
    }

}
