/*
 * Trims or converts a video into a new file whose format comes from the given extension.
 * Extensions that are not video types are rejected. The output is named from the base name or,
 * when that is empty, from a formatted timestamp. When the range is valid, an input-side range is
 * put in front of the conversion command, and the command runs through FFmpegPercentFileHandler
 * with a listener that relays the percent and the elapsed time.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.callback.ProgressCallback
import app.core.AppLogger
import app.mime.MimeExtensions
import app.util.FileSizes
import com.arthenica.ffmpegkit.Statistics
import com.github.garsario.ffmpeg.data.SingleTaskResult

class VideoTrimmer {
    fun trim(
        context: Context,
        videoUri: Uri,
        outputFolderPath: String,
        outputExtension: String,
        outputBaseName: String,
        startMs: Long,
        endMs: Long,
        durationMs: Long,
        copyVideo: Boolean = true,
        progressListener: ProgressCallback
    ): SingleTaskResult {
        val mimeType = MimeExtensions.getMimeTypeFromExtension(outputExtension)
        // An empty extension is rejected outright, and any non-video type, such as mp3, returns a
        // failure without running FFmpeg.
        if (outputExtension.isEmpty() || !MimeExtensions.isVideo(mimeType)) {
            val errMsg =
                "output format should be video mimetype: $outputExtension"
            AppLogger.error(errMsg)
            return SingleTaskResult.failure(errMsg)
        }

        var outputFilename = ""
        if (outputBaseName.isEmpty()) {
            // Without a base name, the file is named from the current time as formatted by
            // FileSizes.formatTimestamp.
            val date = FileSizes.formatTimestamp(System.currentTimeMillis())
            outputFilename += "$date.$outputExtension"
        } else {
            outputFilename += "$outputBaseName.$outputExtension"
        }

        // A valid range is cut on the input side; without one, such as 0 to 0, the whole video is
        // converted.
        val range = if (endMs > startMs) "-ss ${FfmpegCommands.formatSeconds(startMs)} -t ${FfmpegCommands.formatSeconds(endMs - startMs)} " else ""
        val ffmpegCommand =
            range + FfmpegCommands.convertVideoCommand("{in}", "{out}", outputExtension)
        var duration = durationMs
        // Progress is measured against the trimmed span only when the range is valid. For example,
        // start 2000 and end 8000 give 6000, while 0 to 0 keeps the full durationMs.
        if (endMs > startMs) {
            duration = endMs - startMs
        }

        val listener = StatisticsProgressAdapter(progressListener)

        return FFmpegPercentFileHandler(
            context,
            ffmpegCommand,
            videoUri,
            outputFilename,
            outputFolderPath,
            listener,
            duration
        ).createResult()
    }

    class StatisticsProgressAdapter constructor(private val progressListener: ProgressCallback) :
        ExecutionStatsListener {
        override fun onProgress(percent: Int, statistics: Statistics) {
            // statistics.time is passed on as the elapsed processing time, truncated to a whole
            // Long.
            progressListener.onProgress(percent, statistics.time.toLong())
        }
    }
}
