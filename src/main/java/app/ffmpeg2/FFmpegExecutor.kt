/*
 * Runs one FFmpeg command against a single input Uri and packs the session outcome into a
 * SingleTaskResult. It also builds the StatisticsCallback that the run needs. Callers first create
 * a listener with createInputDurationListener or createTrimmedDurationListener, which fall back to
 * createLoggingListener when no duration can be found. They then pass that listener to
 * executeCommand, or to executeCommandArray, which joins an argument array and delegates to
 * executeCommand. executeCommand resolves the input and output paths, passes them with the command
 * to FFmpegUtils.replaceTokensInString, runs the session and maps its return code to an output Uri
 * or a failure text. The object keeps no mutable state, so each call is independent.
 */
package app.ffmpeg2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.callback.ProgressCallback
import app.core.AppLogger
import app.core.FileUtils
import app.util.MediaFileUtils
import com.lorretec.AndroidUtils
import com.lorretec.media.MediaUriInfo
import com.lorretec.media.VideoMetaData
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.arthenica.ffmpegkit.AbstractSession
import com.github.garsario.ffmpeg.data.FFmpegResult
import com.github.garsario.ffmpeg.data.SingleTaskResult
import java.io.File

object FFmpegExecutor {
    const val VIDEO_MIME_PREFIX = "video/"
    const val AUDIO_MIME_PREFIX = "audio/"
    const val IMAGE_MIME_PREFIX = "image/"

    /**
     * This listener is used when no usable duration or type is available. It only logs each
     * statistics update as a warning, so the caller's ProgressCallback gets no intermediate
     * progress from it.
     */
    fun createLoggingListener(): StatisticsCallback {
        return object : StatisticsCallback {
            override fun apply(ffmpegStatistics: Statistics?) {
                AppLogger.warn("No host FFmpeg progress listener: " + ffmpegStatistics)
            }
        }
    }

    /**
     * The total duration comes from MediaUriInfo for the whole input, with no trim. If the lookup
     * returns null, the logging listener is returned instead, and the caller only hears about the
     * final 100 from executeCommand.
     */
    fun createInputDurationListener(
        context: Context,
        progressCallback: ProgressCallback?,
        inputUri: Uri
    ): StatisticsCallback {
        val contentResolver: ContentResolver = context.contentResolver
        val mediaUriInfo: MediaUriInfo? = MediaFileUtils.getMediaUriInfo(contentResolver, inputUri)
        if (mediaUriInfo != null) {
            val totalDuration: Long = mediaUriInfo.duration
            return object : ProgressListenerBase(totalDuration) {
                /**
                 * The progress is scaled by 99 and truncated. For example, 0.5 becomes 49 and 1.0
                 * becomes 99, so only executeCommand's final call reports 100. The time argument
                 * is the statistics time, not a session id.
                 */
                override fun onProgress(statistics: Statistics, progress: Float) {
                    //从当前进度来说，最多能加到99%进度就行了
                    progressCallback?.onProgress((progress * 99).toInt(), statistics.time.toLong())
                }
            }
        }
        return createLoggingListener()
    }

    /**
     * The duration source is chosen by MIME prefix. Video uses VideoMetaData from
     * MediaFileUtils.getVideoMetaData, and audio uses MediaUriInfo. Any other type, for example
     * "image/png", is logged as an error and gets the logging listener.
     */
    fun createTrimmedDurationListener(
        context: Context,
        progressCallback: ProgressCallback?,
        inputUri: Uri,
        inputMimeType: String,
        trimStartTime: Long = 0,
        trimEndTime: Long = 0,
        speed: Int = 1
    ): StatisticsCallback {
        val typeVideo = inputMimeType.startsWith(VIDEO_MIME_PREFIX)
        val typeAudio = inputMimeType.startsWith(AUDIO_MIME_PREFIX)
        if (!typeVideo && !typeAudio) {
            AppLogger.error("FFmpegKitUtils CAN NOT read file type: inputUri= $inputUri, inputMimeType= $inputMimeType")
            return createLoggingListener()
        }
        //第一步：确定整个执行过程的总时长
        var totalDuration: Long = 0
        // If the input is audio and MediaUriInfo is null, the total stays 0. The trim step below
        // can still replace that 0 with a positive window length.
        if (typeVideo) {
            val videoMetaData: VideoMetaData = MediaFileUtils.getVideoMetaData(context, inputUri)
            totalDuration = videoMetaData.duration
            val inputFileSize: Long = videoMetaData.size
        } else if (typeAudio) {
            val contentResolver: ContentResolver = context.contentResolver
            val mediaUriInfo: MediaUriInfo? =
                MediaFileUtils.getMediaUriInfo(contentResolver, inputUri)
            if (mediaUriInfo != null) {
                totalDuration = mediaUriInfo.duration
                val ms = mediaUriInfo.dateModified
            }
        }

        //第二步：如果是裁剪模式的，总时长需要再算一遍
        if (trimEndTime > trimStartTime && trimStartTime >= 0) {
            // The trim overrides the total only when start is not negative and end is after start. A
            // trim that starts at 0 also uses the trimmed duration.
            totalDuration = trimEndTime - trimStartTime
        }
        // Example: a 60000 metadata duration with a trim of 10000 to 25000 becomes 15000. With the
        // default trim of 0 and 0, the end is not greater than the start, so the 60000 is kept.
        val totalDurationFinal = totalDuration
        return object : FFmpegTimeProgressListener(totalDurationFinal) {
            override fun onTimeProgress(statistics: Statistics, progress: Float) {
                //从当前进度来说，最多能加到99%进度就行了
                progressCallback?.onProgress((progress * 99).toInt(), statistics.time.toLong())
            }
        }
    }

    /**
     * 使用 ffmpeg 执行特定文件的操作前，需要使用这个方法，把输入文件转成 File
     */
    fun getInputFile(context: Context?, uri: Uri?): File? {
        // A File is returned only when the resolved path is non-empty and exists on disk.
        // Otherwise the result is null, and the non-Q branch of executeCommand then reports its
        // generic failure.
        val inputFilePath = MediaFileUtils.getPathFromUri(context, uri)
        if (!TextUtils.isEmpty(inputFilePath)) {
            val inputFile = File(inputFilePath)
            if (inputFile.exists()) {
                return inputFile
            }
        }
        return null
    }

    /**
     * 使用 ffmpeg 执行特定文件的操作前，需要使用这个方法，实际操作返回的是一个输出文件路径
     */
    fun buildOutputPath(folderPath: String, outputFileName: String?): String {
        // A null or empty name returns "", which the non-Q branch of executeCommand treats as a
        // failed output path. The !! below depends on this isEmpty check, which also rejects null.
        if (!TextUtils.isEmpty(outputFileName)) {
            val outputFilePath = FileUtils.getUniquePath(
                folderPath,
                outputFileName!!, 19
            )
            return outputFilePath
        }
        return ""
    }

    /**
     * 用于执行 ffmpeg 单线程工作任务
     *
     * @param context             执行工作任务必须要的
     * @param cmdLine             可以完成特定任务的 ffmpeg 脚本
     * @param inputUri            输入文件Uri
     * @param outputMimeType      输出文件 mime type
     * @param outputFilename      输出文件名称
     * @param outputFolderPath    输出文件保存文件夹路径
     * @param progressCallback    进度处理回调
     * @param ffmpegProgressListener FFmpeg 进度监听
     * @return FFmpeg 执行的结果，包括输出文件 Uri
     */
    fun executeCommand(
        context: Context,
        cmdLine: String,
        inputUri: Uri,
        outputMimeType: String,
        outputFilename: String,
        outputFolderPath: String,
        progressCallback: ProgressCallback?,
        ffmpegProgressListener: StatisticsCallback
    ): SingleTaskResult {
        // These defaults are returned when FFmpeg never runs: a null Uri, session id 0, an empty
        // command and a null return code, which is reported as -1 below.
        var outputUri: Uri? = null
        var failStackTrace = ""
        var ffmpegSessionId: Long = 0
        var ffmpegReturnCode: ReturnCode? = null
        var inputCmd = ""
        // There are two paths. When isAndroidQ() is true, FFmpeg writes to the file from
        // FFmpegUtils.getOutputFile, and on success that file goes to
        // FileUtils.saveFileToMediaStore with outputFolderPath and outputFilename. Otherwise
        // FFmpeg writes directly to a unique path inside outputFolderPath, and the result is
        // exposed as a file Uri.
        if (AndroidUtils.isAndroidQ()) {
            val videoInputPath: String = FFmpegUtils.getPathFromUri(context, inputUri)
            val outputFile: File? = FFmpegUtils.getOutputFile(context, outputFilename)
            if (outputFile != null) {
                val videoOutputPath: String = outputFile.absolutePath
                val execuedCmdLine: String =
                    FFmpegUtils.replaceTokensInString(cmdLine, videoInputPath, videoOutputPath)
                val result: AbstractSession =
                    FFmpegUtils.executeCommand(execuedCmdLine, ffmpegProgressListener)
                ffmpegReturnCode = result.returnCode
                ffmpegSessionId = result.sessionId
                // The check order is success, then cancel, then any other code. A cancelled
                // session gets a fixed message instead of the session's own failStackTrace.
                if (ReturnCode.isSuccess(ffmpegReturnCode)) {
                    val file = File(outputFile.absolutePath)
                    if (file.exists()) {
                        // All three media prefixes make the same save call. Any other MIME type
                        // leaves outputUri null even after a successful run, with failStackTrace
                        // still empty, so no 100 is reported for it.
                        if (outputMimeType.startsWith(VIDEO_MIME_PREFIX)) {
                            outputUri =
                                FileUtils.saveFileToMediaStore(
                                    context.contentResolver,
                                    file,
                                    outputFolderPath,
                                    outputFilename
                                )
                        } else if (outputMimeType.startsWith(AUDIO_MIME_PREFIX)) {
                            outputUri =
                                FileUtils.saveFileToMediaStore(
                                    context.contentResolver,
                                    file,
                                    outputFolderPath,
                                    outputFilename
                                )
                        } else if (outputMimeType.startsWith(IMAGE_MIME_PREFIX)) {
                            outputUri =
                                FileUtils.saveFileToMediaStore(
                                    context.contentResolver,
                                    file,
                                    outputFolderPath,
                                    outputFilename
                                )
                        }
                    } else {
                        failStackTrace = "Ffmepg output file not found."
                    }
                } else if (ReturnCode.isCancel(ffmpegReturnCode)) {
                    failStackTrace = "Current task was canceled."
                } else {
                    failStackTrace = result.failStackTrace ?: "Unknown error: failStackTrace is null"
                    AppLogger.warn("Ffmpeg execute failed: $ffmpegReturnCode, result file not exists: ${outputFile.absolutePath}")
                }
                // The executed command is recorded for every session that ran, whatever its return
                // code. The session id was already taken from the same result above.
                inputCmd = result.command
            } else {
                // A null output file means FFmpeg never runs on this path. The result then carries
                // this message and a return code of -1.
                failStackTrace = "Create cache file failed."
            }
        } else {
            val inputFile = getInputFile(context, inputUri)
            //输出文件必须是 String 格式的全路径格式
            var outputFilePath = ""
            // Only video, audio and image MIME types get an output path. Any other type keeps ""
            // and falls into the failure branch below.
            if (outputMimeType.startsWith(VIDEO_MIME_PREFIX)
                || outputMimeType.startsWith(AUDIO_MIME_PREFIX)
                || outputMimeType.startsWith(IMAGE_MIME_PREFIX)
            ) {
                outputFilePath = buildOutputPath(outputFolderPath, outputFilename)
            }
            // A missing input file or an empty output path skips FFmpeg entirely. This produces
            // the generic failure message, session id 0 and return code -1.
            if (inputFile != null && inputFile.exists() && !TextUtils.isEmpty(outputFilePath)) {
                val videoInputPath = inputFile.absolutePath
                val videoOutputPath = outputFilePath
                val execuedCmdLine =
                    FFmpegUtils.replaceTokensInString(cmdLine, videoInputPath, videoOutputPath)
                val result: AbstractSession =
                    FFmpegUtils.executeCommand(execuedCmdLine, ffmpegProgressListener)
                ffmpegReturnCode = result.returnCode
                inputCmd = result.command
                ffmpegSessionId = result.sessionId
                if (ReturnCode.isSuccess(ffmpegReturnCode)) {
                    val file = File(videoOutputPath)
                    if (file.exists()) {
                        // On this path the output stays where FFmpeg wrote it, and only a file Uri
                        // is built from it. No MediaStore save call is made here.
                        outputUri = Uri.fromFile(file)
                    } else {
                        failStackTrace = "Ffmepg output file not found."
                    }
                } else if (ReturnCode.isCancel(ffmpegReturnCode)) {
                    failStackTrace = "Current task was canceled."
                } else {
                    failStackTrace = result.failStackTrace ?: "Unknown error: failStackTrace is null"
                }
            } else {
                failStackTrace = "getInputFile or getOutputFile failed."
            }
        }
        // The value 100 is sent only here, and only once an output Uri exists. Because the
        // listeners stop at 99, a failed or cancelled task never reaches 100. The second argument
        // is the session id, whereas listeners pass the statistics time.
        if (outputUri != null && progressCallback != null) {
            progressCallback.onProgress(
                100,
                ffmpegSessionId
            )
        }
        // A missing return code, meaning the command never ran, is stored as -1.
        val ffmpegResult = FFmpegResult(
            inputCmd,
            ffmpegSessionId,
            failStackTrace,
            ffmpegReturnCode?.value ?: -1
        )
        val singleTaskResult = SingleTaskResult(outputUri, ffmpegResult)
        return singleTaskResult
    }

    /**
     * 用于执行 ffmpeg 单线程工作任务
     *
     * @param context             执行工作任务必须要的
     * @param cmdArray            可以完成特定任务的 ffmpeg 脚本命令对应的参数数组
     * @param inputUri            输入文件Uri
     * @param outputMimeType      输出文件 mime type
     * @param outputFilename      输出文件名称
     * @param outputFolderPath    输出文件保存文件夹路径
     * @param progressCallback    进度处理回调
     * @param ffmpegProgressListener FFmpeg 进度监听
     * @return FFmpeg 执行的结果，包括输出文件 Uri
     */
    fun executeCommandArray(
        context: Context,
        cmdArray: Array<String>,
        inputUri: Uri,
        outputMimeType: String,
        outputFilename: String,
        outputFolderPath: String,
        progressCallback: ProgressCallback?,
        ffmpegProgressListener: StatisticsCallback
    ): SingleTaskResult {
        // The argument array is joined into one command line by FFmpegUtils.joinCommandArgs. Both
        // entry points therefore share the same token replacement, save logic and result mapping.
        return executeCommand(
            context,
            FFmpegUtils.joinCommandArgs(cmdArray),
            inputUri,
            outputMimeType,
            outputFilename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }
}
