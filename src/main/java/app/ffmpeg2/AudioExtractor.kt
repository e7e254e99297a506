/*
 * Extracts the audio track from a video into a file described by VideoToAudioParams. When stream
 * copy is requested, the input is probed first with FFprobe. If no audio stream already uses the
 * target codec, the params are rewritten to re-encode at the probed bitrate, capped at
 * AudioBitrateConfig.maxBitrate. The resulting FFmpeg arguments are then run through
 * FFmpegExecutor with a duration-based progress listener.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.audio.AudioBitrateConfig
import app.callback.ProgressCallback
import app.core.AppLogger
import com.arthenica.ffmpegkit.FFprobeKit
import com.github.garsario.data.audio.VideoToAudioFormat
import com.github.garsario.data.audio.VideoToAudioParams
import com.github.garsario.ffmpeg.data.SingleTaskResult

class AudioExtractor(
    private val context: Context,
    private val videoUri: Uri,
    private val filename: String,
    private val params: VideoToAudioParams,
    private val outputFolderPath: String,
    private val progressListener: ProgressCallback?
) {

    fun start(): SingleTaskResult {
        return convert()
    }

    private fun convert(): SingleTaskResult {
        val format = VideoToAudioFormat.fromValue(params.outputFormat)
        // An unknown output format gives an empty codec name, which matches no non-empty probed
        // codec, so copy mode then falls back to re-encoding.
        val targetCodec = format?.codecName ?: ""
        var finalParams = params
        if (params.copy) {
            val (hasTarget, videoBitrate) = probeAudioStream(
                context,
                videoUri,
                targetCodec
            )
            // Falling back turns off both copy and VBR mode. If probing found no bitrate, the
            // value passed here is 0.
            if (!hasTarget) {
                finalParams = params.copy(
                    copy = false,
                    vbrMode = false,
                    bitrate = videoBitrate.coerceAtMost(AudioBitrateConfig.maxBitrate)
                )
            }
        }
        // The arguments are built with "{in}" and "{out}" in place of the real input and output
        // paths.
        val cmd = finalParams.buildFfmpegArgs("{in}", "{out}")
        AppLogger.debug("finalParams: $finalParams")
        AppLogger.debug("video to audio cmd: ${cmd.joinToString(" ")}")
        val durationListener = FFmpegExecutor.createTrimmedDurationListener(
            context, progressListener, videoUri, "video/*"
        )
        return FFmpegExecutor.executeCommandArray(
            context, cmd, videoUri, "audio/*", filename,
            outputFolderPath, progressListener, durationListener
        )
    }

    /** Probe the input video audio stream. Returns Pair(hasTargetCodec, bitrateKbps). */
    fun probeAudioStream(
        context: Context, videoUri: Uri, targetCodec: String
    ): Pair<Boolean, Int> {
        // Returns Pair(false, 0) when FFprobe gives no session, media information or streams. Any
        // exception is logged, and whatever was collected before it is returned.
        var hasTarget = false
        var bitrate = 0
        try {
            val session = FFprobeKit.getMediaInformation(FFmpegUtils.getPathFromUri(context, videoUri))
                ?: return Pair(false, 0)
            val mediaInfo = session.mediaInformation ?: return Pair(false, 0)
            AppLogger.debug("mediaInformation: ${mediaInfo.allProperties}")
            val streams = mediaInfo.streams ?: return Pair(false, 0)
            for (stream in streams) {
                // Every audio stream is inspected: hasTarget becomes true if any of them matches,
                // while bitrate keeps the last value that parsed.
                if (stream.type?.equals("audio", ignoreCase = true) == true) {
                    // Extract bitrate
                    stream.bitrate?.let { raw ->
                        try {
                            // FFprobe reports bits per second, and integer division turns that
                            // into kbps: "128000" becomes 128 and "127999" becomes 127. A
                            // non-numeric value is logged and leaves bitrate unchanged.
                            bitrate = raw.toInt() / 1000
                            AppLogger.debug("parse bitrate: $bitrate")
                        } catch (e: Exception) {
                            AppLogger.error("parse bitrate failed: ${e.message}")
                        }
                    }
                    // Check target codec
                    stream.codec?.let { codec ->
                        if (matchesCodec(codec, targetCodec)) {
                            hasTarget = true
                        }
                    }
                }
            }
            return Pair(hasTarget, bitrate)
        } catch (e: Exception) {
            AppLogger.error("getAudioStreamInfo error: ${e.message}")
        }
        return Pair(hasTarget, bitrate)
    }

    private fun matchesCodec(inputCodec: String, targetCodec: String): Boolean {
        // The comparison is case-insensitive, so "AAC" matches "aac".
        return inputCodec.equals(targetCodec, ignoreCase = true)
    }
}
