/*
 * Builds specific FFmpeg jobs and runs each one through FFmpegExecutor. The jobs are audio
 * extraction, crop, speed change, conversion, rotation, GIF creation and a caller-supplied audio
 * command. Each task builds a command with the "{in}" and "{out}" tokens and creates a listener
 * with createTrimmedDurationListener for the input's MIME kind. It then calls executeCommand or
 * executeCommandArray with the same ProgressCallback, so both scaled progress and the final 100
 * reach the caller. Crop and rotate can end up with no command, and in that case they return
 * SingleTaskResult.failure with INVALID_PARAMS_MESSAGE without starting FFmpeg. probeMedia stands
 * apart: it runs FFprobe on the resolved path and returns the session itself.
 */
package app.ffmpeg2

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import app.callback.ProgressCallback
import app.command.CropCommandBuilder
import app.util.MediaFileUtils
import com.lorretec.media.Resolution
import com.lorretec.media.VideoMetaData
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformationSession
import com.arthenica.ffmpegkit.StatisticsCallback
import com.github.garsario.data.model.CropBundle
import com.github.garsario.data.model.RotateVideo
import com.github.garsario.ffmpeg.data.SingleTaskResult

object FFmpegTasks {
    /**
     * This is the failure text returned when task parameters produce no command, as in cropVideo
     * and rotateVideo.
     */
    const val INVALID_PARAMS_MESSAGE = "Internal error: Incorrect task parameters."

    fun extractAudio(
        context: Context,
        audioUri: Uri,
        filename: String,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        val extractAudioCmds: Array<String> =
            CommandArrays.extractAudioArgs("{in}", "{out}")!!
        val ffmpegProgressListener: StatisticsCallback =
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressCallback,
                audioUri,
                "audio/*"
            )
        return FFmpegExecutor.executeCommandArray(
            context,
            extractAudioCmds,
            audioUri,
            "audio/*",
            filename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }

    /**
     * The crop rectangle is multiplied by the video resolution, so its values act as fractions of
     * the frame, and the results are truncated to Int. Example: on a 1920x1080 video, left 0.25,
     * top 0.1, width 0.5 and height 0.5 give x 480, y 108 and an output of 960x540. If the
     * metadata has no valid dimensions, no command is built and the invalid-params failure is
     * returned.
     */
    fun cropVideo(
        context: Context,
        videoUri: Uri,
        filename: String,
        cropBundle: CropBundle,
        outputFolderPath: String,
        fixOald: Boolean = false,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        var cropVideoCmds: Array<String>? = null
        val videoMetaData: VideoMetaData = MediaFileUtils.getVideoMetaData(context, videoUri)
        if (videoMetaData.hasValidDimensions()) {
            val resolution: Resolution = videoMetaData.resolution
            val crop: RectF = cropBundle.getCrop()
            val outputWidth = (crop.width() * resolution.widthValue).toInt()
            val outputHeight = (crop.height() * resolution.heightValue).toInt()
            val cropX = (crop.left * resolution.widthValue).toInt()
            val cropY = (crop.top * resolution.heightValue).toInt()
            cropVideoCmds = CropCommandBuilder.build(
                "{in}",
                "{out}",
                outputWidth,
                outputHeight,
                cropX,
                cropY,
                fixOald,
                null,
                null
            )
        }
        // The listener is built only after a command exists, so a failed build does not read the
        // video metadata a second time.
        return if (cropVideoCmds != null) {
            val ffmpegProgressListener: StatisticsCallback =
                FFmpegExecutor.createTrimmedDurationListener(
                    context,
                    progressCallback,
                    videoUri,
                    "video/*"
                )
            FFmpegExecutor.executeCommandArray(
                context,
                cropVideoCmds,
                videoUri,
                "video/*",
                filename,
                outputFolderPath,
                progressCallback,
                ffmpegProgressListener
            )
        } else {
            SingleTaskResult.failure(
                INVALID_PARAMS_MESSAGE
            )
        }
    }

    /**
     * FFprobe runs synchronously on the path from FFmpegUtils.getPathFromUri, with no listener and
     * no ProgressCallback. The caller reads the media details from the returned session.
     */
    fun probeMedia(context: Context, mediaUri: Uri): MediaInformationSession {
        val videoInputPath: String = FFmpegUtils.getPathFromUri(context, mediaUri)
        return FFprobeKit.getMediaInformation(videoInputPath)
    }

    fun runAudioCommand(
        context: Context,
        audioUri: Uri,
        filename: String,
        cmdLine: String,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        val ffmpegProgressListener: StatisticsCallback =
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressCallback,
                audioUri,
                "audio/*"
            )
        return FFmpegExecutor.executeCommand(
            context,
            cmdLine,
            audioUri,
            "audio/*",
            filename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }

    /**
     * The listener gets no trim window and no speed value. Its total is therefore the input's full
     * metadata duration.
     */
    fun adjustSpeed(
        context: Context,
        videoUri: Uri,
        filename: String,
        speed: Float,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        // The tokens "{in}" and "{out}" are placed in the string command that executeCommand later
        // fills with the real paths.
        val cmdLine: String = FfmpegCommands.speedCommand("{in}", "{out}", speed)
        val ffmpegProgressListener: StatisticsCallback =
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressCallback,
                videoUri,
                "video/*"
            )
        return FFmpegExecutor.executeCommand(
            context,
            cmdLine,
            videoUri,
            "video/*",
            filename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }

    /**
     * This task has no extra parameters: the fixed argument list from convertVideoArgs runs over
     * the whole input. The !! throws if that builder returns null.
     */
    fun convertVideo(
        context: Context,
        videoUri: Uri,
        filename: String,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        val convertVideoCmds: Array<String> =
            CommandArrays.convertVideoArgs("{in}", "{out}")!!

        val ffmpegProgressListener: StatisticsCallback =
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressCallback,
                videoUri,
                "video/*"
            )
        return FFmpegExecutor.executeCommandArray(
            context,
            convertVideoCmds,
            videoUri,
            "video/*",
            filename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }

    /**
     * rotateVideoArgs returns a nullable array built from the rotation and the two flip flags. A
     * null array returns the invalid-params failure and FFmpeg does not run.
     */
    fun rotateVideo(
        context: Context,
        videoUri: Uri,
        filename: String,
        rotateVideo: RotateVideo,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        val rotateVideoCmds: Array<String>? =
            CommandArrays.rotateVideoArgs(
                "{in}", "{out}",
                rotateVideo.rotation,
                rotateVideo.horizontalFlip,
                rotateVideo.verticalFlip
            )
        return if (rotateVideoCmds != null) {
            val ffmpegProgressListener: StatisticsCallback =
                FFmpegExecutor.createTrimmedDurationListener(
                    context,
                    progressCallback,
                    videoUri,
                    "video/*"
                )
            FFmpegExecutor.executeCommandArray(
                context,
                rotateVideoCmds,
                videoUri,
                "video/*",
                filename,
                outputFolderPath,
                progressCallback,
                ffmpegProgressListener
            )
        } else {
            SingleTaskResult.failure(
                INVALID_PARAMS_MESSAGE
            )
        }
    }

    fun createGif(
        context: Context,
        videoUri: Uri,
        filename: String,
        width: Int,
        height: Int,
        fps: Int,
        startTime: Long,
        endTime: Long,
        enableOptimize: Boolean,
        outputFolderPath: String,
        progressCallback: ProgressCallback?
    ): SingleTaskResult {
        // The time window is given both to the command builder and, below, to the listener. This
        // keeps the progress total consistent with the clip that FFmpeg actually encodes.
        val gifCmds: Array<String> =
            CommandArrays.createGifArgs(
                "{in}",
                "{out}",
                width,
                height,
                startTime,
                endTime,
                fps,
                enableOptimize
            )!!
        // Passing startTime and endTime makes progress relative to the clip, so start 2000 and end
        // 7000 give a total of 5000.
        val ffmpegProgressListener: StatisticsCallback =
            FFmpegExecutor.createTrimmedDurationListener(
                context,
                progressCallback,
                videoUri,
                "video/*",
                startTime,
                endTime,
                10
            )
        // The output MIME is "image/gif", which matches IMAGE_MIME_PREFIX. The Q path therefore
        // takes the image save call, and the other path still builds its output through
        // buildOutputPath.
        return FFmpegExecutor.executeCommandArray(
            context,
            gifCmds,
            videoUri,
            FFmpegExecutor.IMAGE_MIME_PREFIX + "gif",
            filename,
            outputFolderPath,
            progressCallback,
            ffmpegProgressListener
        )
    }
}
