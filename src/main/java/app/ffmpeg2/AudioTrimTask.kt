/*
 * Trims an audio file in one of two modes: it either keeps only the selected span, or it removes
 * that span and joins what lies before and after it. trimAudio works out how long the output will
 * be, asks the companion TrimCommandBuilder for a single command string that uses the input and
 * output placeholders, and passes both to FFmpegSingleFileHandler, which produces the result. The
 * output filename's extension decides whether audio is stream-copied or re-encoded.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.files.FilenameWrapper
import app.callback.ProgressCallback
import com.github.garsario.ffmpeg.data.SingleTaskResult

class AudioTrimTask {

    fun trimAudio(
        context: Context,
        audioUri: Uri,
        totalDurationMs: Long,
        startMs: Long,
        endMs: Long,
        keepOutside: Boolean,
        outputFilename: String,
        outputFolderPath: String,
        progressListener: ProgressCallback,
    ): SingleTaskResult {
        // Example: with totalDurationMs 60000, startMs 10000 and endMs 25000 the selection is
        // 15000 ms. keepOutside then gives an output of 45000 ms, and otherwise 15000 ms.
        val selectedDuration = endMs - startMs
        val outputDuration = if (keepOutside) {
            totalDurationMs - selectedDuration
        } else {
            selectedDuration
        }
        val command = TrimCommandBuilder.buildTrimCommand(
            FfmpegCommands.INPUT_PLACEHOLDER,
            FfmpegCommands.OUTPUT_PLACEHOLDER,
            startMs,
            endMs,
            totalDurationMs,
            outputFilename,
            keepOutside
        )
        val result = FFmpegSingleFileHandler(
            context,
            command,
            audioUri,
            outputFilename,
            outputFolderPath,
            progressListener,
            outputDuration
        ).createResult()
        return result
    }

    companion object TrimCommandBuilder {

        fun buildTrimCommand(
            audioPath: String,
            outputPath: String,
            startMs: Long,
            endMs: Long,
            totalDurationMs: Long,
            fileName: String,
            keepOutside: Boolean = false,
        ): String {
            // The codec is chosen from the output filename's extension, not from the input.
            val extension = FilenameWrapper(fileName).extension
            val supportsCopy = supportsStreamCopy(extension)

            val startSeconds = TimeFormatter.millis2Seconds(startMs)
            val selectedDuration = TimeFormatter.millis2Seconds(endMs - startMs)
            val endSeconds = TimeFormatter.millis2Seconds(endMs)
            val totalDuration = TimeFormatter.millis2Seconds(totalDurationMs)

            // Removing the middle uses two atrim segments, [0,start] and [end,total], each reset
            // to start at zero and then concatenated. Filtered audio cannot be stream-copied, so
            // this branch always adds encoder arguments.
            if (keepOutside) {
                return "-y -i \"$audioPath\" -filter_complex " +
                        "\"[0:a]atrim=start=0:end=$startSeconds,asetpts=PTS-STARTPTS[a1];" +
                        "[0:a]atrim=start=$endSeconds:end=$totalDuration,asetpts=PTS-STARTPTS[a2];" +
                        "[a1][a2]concat=n=2:v=0:a=1[out]\" -map \"[out]\" " +
                        "${audioCodecArgs(extension)} \"$outputPath\""
            }

            // Keeping the selection seeks to start and reads selectedDuration seconds. The audio
            // is copied only for the extensions in supportsStreamCopy and is re-encoded for all
            // others.
            return if (supportsCopy) {
                "-y -i \"$audioPath\" -ss $startSeconds -t $selectedDuration -acodec copy \"$outputPath\""
            } else {
                "-y -i \"$audioPath\" -ss $startSeconds -t $selectedDuration ${audioCodecArgs(extension)} \"$outputPath\""
            }
        }

        /**
         * Only ts, ac3, dts and mkv outputs take the -acodec copy path.
         */
        private fun supportsStreamCopy(extension: String): Boolean =
            extension in setOf(
                "ts",
                "ac3",
                "dts",
                "mkv"
            )

        /**
         * Maps an output extension to encoder options, for example "oga" gives libvorbis at
         * quality 6. Any unlisted extension, including an empty one, falls back to AAC.
         */
        private fun audioCodecArgs(extension: String): String =
            when (extension) {
                "mp3" -> "-c:a libmp3lame -q:a 2"
                "ogg", "oga" -> "-c:a libvorbis -qscale:a 6"
                "opus" -> "-c:a libopus"
                "flac" -> "-c:a flac -compression_level 0"
                else -> "-c:a aac"
            }
    }
}
