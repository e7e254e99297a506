/*
 * Extracts a video's audio track as raw signed 16-bit little-endian PCM at the requested sample
 * rate and channel count. FFmpeg runs asynchronously, and its completion handler reports through
 * the callback: true with null on success, or false with the session's console output.
 */
package com.github.garsario.features.video

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import java.io.File
import app.ffmpeg2.FFmpegUtils
import app.transcode.MediaTranscoder

class AudioPcmExtractor : MediaTranscoder {
    override fun transcode(
        context: Context,
        videoUri: Uri,
        outputFile: File,
        sampleRate: Int,
        channelCount: Int,
        callback: (Boolean, String?) -> Unit
    ) {
        // The -y flag overwrites an existing output file. The -vn flag drops the video stream, and
        // -f s16le writes bare samples with no container header.
        FFmpegKit.executeWithArgumentsAsync(
            arrayOf(
                "-y",
                "-i", FFmpegUtils.getPathFromUri(context, videoUri),
                "-vn",
                "-acodec", "pcm_s16le",
                "-ar", sampleRate.toString(),
                "-ac", channelCount.toString(),
                "-f", "s16le",
                outputFile.absolutePath
            )
        ) { session ->
            notifyResult(callback, session)
        }
    }

    companion object {

        @JvmStatic
        private fun notifyResult(
            callback: (Boolean, String?) -> Unit,
            session: FFmpegSession
        ) {
            if (session.returnCode.isValueSuccess) {
                callback(true, null)
            } else {
                callback(false, session.output)
            }
        }
    }
}
