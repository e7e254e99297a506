/*
 * Runs one FFmpeg command for a single input and output and wraps the outcome in a
 * SingleTaskResult. execute first checks that the output filename maps to a video, audio or image
 * MIME type. Under scoped storage it renders to a file from FFmpegUtils.getOutputFile and then
 * saves that file to MediaStore. Otherwise it renders straight to a path built from the output
 * folder and returns a file Uri. Subclasses supply onStatistics, which receives each live
 * statistics update during the run, and createResult.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.core.AppLogger
import app.core.FileUtils
import app.mime.MimeExtensions
import app.util.MediaFileUtils
import com.lorretec.AndroidUtils
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.github.garsario.ffmpeg.data.FFmpegResult
import com.github.garsario.ffmpeg.data.SingleTaskResult
import java.io.File
import java.util.Locale

abstract class AbstractMediaTask {
    /**
     * Called from the FFmpeg statistics callback for every non-null Statistics update while a
     * command runs.
     */
    abstract fun onStatistics(statistics: Statistics)
    abstract fun createResult(): SingleTaskResult

    /**
     * Returns the media Uri, which is null on any failure, plus an FFmpegResult. That result holds
     * the executed command, a message that is empty on success, the session id and the FFmpeg
     * return code. Setup failures report id 0, code -1 and an empty command.
     */
    fun execute(
        context: Context,
        cmdLine: String,
        inputUri: Uri,
        outputFilename: String,
        outputFolderPath: String,
    ): SingleTaskResult {
        // These are declared without initial values, so Kotlin requires every branch below to
        // assign each of them; a new branch that skips one will not compile.
        val executionId: Long
        val resultMessage: String
        var mediaUri: Uri?
        val returnCode: Int
        val finalCommand: String
        // Null statistics objects are dropped, so onStatistics never receives null.
        val statisticsCallback = StatisticsCallback { obj -> obj?.let { onStatistics(it) } }

        val mimeType = getMimeTypeLower(outputFilename)
        // An output name that maps to a type such as text/plain stops here, before any file work,
        // with return code -1 and session id 0.
        if (!isSupportedMimeType(mimeType)) {
            return SingleTaskResult(
                null,
                FFmpegResult.create(
                    "",
                    "Unsupport output mimeType: $mimeType, outputFilename: $outputFilename",
                    0L,
                    -1
                )
            )
        }

        if (AndroidUtils.isScopedStorage()) { // Render into a cache file, then publish it through the content resolver
            val inputFilePath = FFmpegUtils.getPathFromUri(context, inputUri)
            val outputFile = FFmpegUtils.getOutputFile(context, outputFilename)

            // A null file means the output file could not be created, and FFmpeg is not run.
            if (outputFile == null) {
                resultMessage = "Create cache file failed."
                returnCode = -1
                mediaUri = null
                finalCommand = ""
                executionId = 0
            } else {
                // The input and output paths are substituted into cmdLine here; callers in this
                // package write those slots as {in} and {out}.
                val commandWithReplacedPaths = FFmpegUtils.replaceTokensInString(cmdLine, inputFilePath, outputFile.absolutePath)
                val session = FFmpegUtils.executeCommand(commandWithReplacedPaths, statisticsCallback)
                val executionResult = session.returnCode

                returnCode = executionResult.value
                finalCommand = session.command
                executionId = session.sessionId

                // A success code alone is not enough: the output file must also exist before it is
                // saved to MediaStore.
                if (ReturnCode.isSuccess(executionResult)) {
                    val resultFile = File(outputFile.absolutePath)

                    if (!resultFile.exists()) {
                        mediaUri = null
                        resultMessage = "Ffmepg output file not found."
                    } else {
                        resultMessage = ""
                        mediaUri = when {
                            // Video, audio and image outputs all go through the same MediaStore
                            // save into outputFolderPath, and the returned Uri becomes mediaUri.
                            mimeType.startsWith(VIDEO_PREFIX) -> FileUtils.saveFileToMediaStore(context.contentResolver, resultFile, outputFolderPath, outputFilename)
                            mimeType.startsWith(AUDIO_PREFIX) -> FileUtils.saveFileToMediaStore(context.contentResolver, resultFile, outputFolderPath, outputFilename)
                            mimeType.startsWith(IMAGE_PREFIX) -> FileUtils.saveFileToMediaStore(context.contentResolver, resultFile, outputFolderPath, outputFilename)
                            else -> null
                        }
                    }
                } else {
                    mediaUri = null
                    // Cancellation gets a fixed message. Other failures carry FFmpeg's failure
                    // stack trace when present and are logged with the output file path.
                    if (ReturnCode.isCancel(executionResult)) {
                        resultMessage = "Current task was canceled."
                    } else {
                        resultMessage = session.failStackTrace ?: "Unknown error: failStackTrace is null"
                        AppLogger.warn("Ffmpeg execute failed: $executionResult, result file not exists: ${outputFile.absolutePath}")
                    }
                }
            }
        } else { // Render straight into the output folder
            // getFileFromUri yields null when the Uri has no path or the file is missing, which
            // sends the run into the failure branch below.
            val inputFile = getFileFromUri(context, inputUri)
            val outputFilePath = when {
                // The check at the top already admits only these three prefixes, so this branch
                // always applies here.
                mimeType.startsWith(VIDEO_PREFIX) || mimeType.startsWith(AUDIO_PREFIX) || mimeType.startsWith(IMAGE_PREFIX) ->
                    FFmpegExecutor.buildOutputPath(outputFolderPath, outputFilename)
                else -> ""
            }

            if (inputFile == null || !inputFile.exists() || TextUtils.isEmpty(outputFilePath)) {
                executionId = 0
                resultMessage = "getInputFile or getOutputFile failed."
                returnCode = -1
                mediaUri = null
                finalCommand = ""
            } else {
                val inputFilePath = inputFile.absolutePath
                val commandWithReplacedPaths = FFmpegUtils.replaceTokensInString(cmdLine, inputFilePath, outputFilePath)
                val session = FFmpegUtils.executeCommand(commandWithReplacedPaths, statisticsCallback)
                val executionResult = session.returnCode

                returnCode = executionResult.value
                finalCommand = session.command
                // The session id is kept on this path too, so the result identifies the run.
                executionId = session.sessionId

                if (ReturnCode.isSuccess(executionResult)) {
                    val ffmpegOutputFile = File(outputFilePath)
                    if (!ffmpegOutputFile.exists()) {
                        mediaUri = null
                        resultMessage = "Ffmepg output file not found."
                    } else {
                        resultMessage = ""
                        mediaUri = Uri.fromFile(ffmpegOutputFile)
                    }
                } else {
                    mediaUri = null
                    resultMessage = when {
                        ReturnCode.isCancel(executionResult) -> "Current task was canceled."
                        else -> session.failStackTrace ?: "Unknown error: failStackTrace is null"
                    }
                }
            }
        }

        return SingleTaskResult(
            mediaUri, FFmpegResult.create(finalCommand, resultMessage, executionId, returnCode))
    }

    /**
     * Resolves the Uri to a filesystem path and returns a File only when the path is non-empty and
     * the file exists; otherwise it returns null.
     */
    fun getFileFromUri(context: Context?, uri: Uri?): File? {
        val filePath = MediaFileUtils.getPathFromUri(context, uri)
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            if (file.exists()) return file
        }
        return null
    }

    fun getMimeTypeLower(filename: String): String {
        // Locale.ROOT keeps the lowercasing independent of the device locale, so the prefix checks
        // treat "Video/MP4" as video/mp4.
        return MimeExtensions.getMimeTypeFromFilename(filename).lowercase(Locale.ROOT)
    }

    /**
     * Only the major type is checked: "audio/mpeg" and "image/png" pass, while
     * "application/octet-stream" fails.
     */
    fun isSupportedMimeType(outputMimeType: String): Boolean {
        return outputMimeType.startsWith(VIDEO_PREFIX) ||
                outputMimeType.startsWith(AUDIO_PREFIX) ||
                outputMimeType.startsWith(IMAGE_PREFIX)
    }

    companion object {
        const val VIDEO_PREFIX: String = "video/"
        const val AUDIO_PREFIX: String = "audio/"
        const val IMAGE_PREFIX: String = "image/"
    }
}
