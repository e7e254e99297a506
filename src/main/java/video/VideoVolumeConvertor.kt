/*
 * Changes a video's audio volume with FFmpeg, copying the video stream as is. convert clamps the
 * volume and builds the output name from the source's MIME type or Uri path. It runs the arguments
 * through an FfmpegExecutor held in session so cancel can stop it, and the outcome maps to
 * Cancelled, Success or Failure.
 */
package video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.ffmpeg.FfmpegCommands
import app.ffmpeg.FfmpegExecutor
import app.ffmpeg.ProgressCallback
import androidx.core.math.MathUtils
import com.github.calranix.output.FfmpegOutputItem
import result.TrimResult
import java.io.File
import java.util.Locale

class VideoVolumeConvertor {
    /**
     * Set only while execute runs; cancel does nothing when it is null.
     */
    private var session: FfmpegExecutor? = null

    fun cancel() {
        session?.cancel()
    }

    fun convert(
        context: Context,
        videoUri: Uri,
        outputDir: File,
        outputFileName: String,
        volume: Float,
        timeoutMs: Long = -1,
        progressCallback: ProgressCallback? = null
    ): TrimResult {
        // For example, 12.5 becomes 10 and -1 becomes 0.
        val clampedVolume = MathUtils.clamp(volume, MIN_VOLUME, MAX_VOLUME)
        val inputPath = FfmpegCommands.getSafReadParameter(context, videoUri)
        if (inputPath.isEmpty()) return TrimResult.Failure("无法获取视频路径")

        val extension = resolveExtension(context, videoUri)
        // Replaces any caller extension with the source's, so "out.mov" with an mp4 source gives
        // "out.mp4".
        val fileName = outputFileName.stripExtension() + "." + extension
        val outputFile = File(outputDir, fileName)
        val outputPath = outputFile.absolutePath

        val cmd = buildArgs(inputPath, outputPath, clampedVolume)
        session = FfmpegExecutor()
        // convert waits here for the result; clearing session afterwards keeps cancel away from a
        // finished run.
        val result = session!!.execute(cmd.toTypedArray(), timeoutMs, progressCallback)
        session = null

        return when {
            result.cancelled -> TrimResult.Cancelled
            result.success -> TrimResult.Success(
                FfmpegOutputItem(outputFile.absolutePath, "video/*", result.sessionId)
            )

            else -> TrimResult.Failure(result.failStackTrace ?: result.output)
        }
    }

    /**
     * -y overwrites an existing output; video is always stream-copied, and non-zero volumes
     * re-encode audio to AAC.
     */
    private fun buildArgs(inputPath: String, outputPath: String, volume: Float): List<String> {
        // Locale.ENGLISH keeps a dot as the decimal separator, so 1.5 gives "1.50" for the volume
        // filter.
        val volumeStr = String.format(Locale.ENGLISH, "%.2f", volume)
        return when {
            // A volume of zero drops the audio track instead of re-encoding it
            volume == 0f -> listOf(
                "-y", "-i", inputPath, "-an", "-c:v", "copy", outputPath
            )

            else -> listOf(
                "-y", "-i", inputPath, "-af", "volume=${volumeStr}", "-c:v", "copy", "-c:a", "aac", outputPath
            )
        }
    }

    private fun resolveExtension(context: Context, uri: Uri): String {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(context, uri)
            val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            // A null or unlisted MIME type gives mp4; only a thrown exception falls back to the
            // Uri path.
            MIME_TO_EXTENSION[mimeType] ?: "mp4"
        } catch (_: Exception) {
            getExtensionFromUri(uri)
        } finally {
            try {
                // Release errors are swallowed so they cannot replace the returned extension.
                mmr.release()
            } catch (_: Exception) {
            }
        }
    }

    private fun getExtensionFromUri(uri: Uri): String {
        val path = uri.path ?: return "mp4"
        val dot = path.lastIndexOf('.')
        // Needs a dot after the last slash that is not the final character: "/a/clip.MKV" gives
        // "mkv", "/a.b/clip" gives mp4.
        return if (dot > 0 && dot > path.lastIndexOf('/') && dot < path.length - 1) {
            path.substring(dot + 1).lowercase(Locale.ENGLISH)
        } else "mp4"
    }

    private fun String.stripExtension(): String {
        val dotIndex = lastIndexOf('.')
        // A leading dot, as in ".hidden", keeps the whole name.
        return if (dotIndex > 0) substring(0, dotIndex) else this
    }

    companion object {
        const val MIN_VOLUME = 0f
        const val MAX_VOLUME = 10f
        const val DEFAULT_VOLUME = 1f

        private val MIME_TO_EXTENSION = mapOf(
            "video/mp4" to "mp4",
            "video/3gpp" to "3gp",
            "video/3gpp2" to "3g2",
            "video/webm" to "webm",
            "video/x-matroska" to "mkv",
            "video/avi" to "avi",
            "video/x-msvideo" to "avi",
            "video/quicktime" to "mov",
            "video/x-flv" to "flv",
            "video/mpeg" to "mpeg",
            "video/x-mpeg" to "mpeg",
        )
    }
}
