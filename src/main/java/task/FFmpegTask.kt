package task

import android.content.Context
import android.net.Uri
import app.ffmpeg2.FFmpegExecutor
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.StatisticsCallback
import com.github.garsario.ffmpeg.data.SingleTaskResult

/** One FFmpeg command on one input that can be cancelled from another thread. */
class FFmpegTask {
    @Volatile
    private var cancelled = false

    /** Runs the command and saves its output; null when the task was cancelled before it started. */
    fun execute(
        context: Context,
        cmdLine: String,
        inputUri: Uri,
        outputMimeType: String,
        outputFilename: String,
        outputFolderPath: String,
        statisticsCallback: StatisticsCallback
    ): SingleTaskResult? {
        if (cancelled) return null
        return FFmpegExecutor.executeCommand(context, cmdLine, inputUri, outputMimeType, outputFilename,
            outputFolderPath, null, statisticsCallback)
    }

    fun cancel() {
        cancelled = true
        FFmpegKit.cancel()
    }
}
