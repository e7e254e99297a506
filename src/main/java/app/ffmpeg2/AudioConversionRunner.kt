package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.callback.ProgressCallback
import com.github.garsario.ffmpeg.data.SingleTaskResult

class AudioConversionRunner {

    /**
     * The command holds only input and output placeholders and sets no codec, so ffmpeg picks its
     * defaults for the output path.
     */
    fun runConversion(
        context: Context,
        audioUri: Uri,
        filename: String,
        outputFolderPath: String,
        progressListener: ProgressCallback?,
    ): SingleTaskResult {
        val commandArray = CommandArrays.inputOutput(
            FfmpegCommands.INPUT_PLACEHOLDER,
            FfmpegCommands.OUTPUT_PLACEHOLDER,
        )
        return FFmpegExecutor.executeCommandArray(
            context,
            commandArray,
            audioUri,
            "audio/*",
            filename,
            outputFolderPath,
            progressListener,
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressListener,
                audioUri,
                "audio/*"
            )
        )
    }
}
