/*
 * Runs FFmpegKit synchronously on audio files to pull out the embedded picture stream.
 * extractCoverFromAudio turns a Uri into a file path and hands it to exportCoverPng, which writes
 * a PNG file. stripAudio instead copies the video streams unchanged without audio. Each blocks
 * until FFmpeg ends and reports whether the session's return code counts as success.
 */
package com.github.garsario.ffmpeg.audio

import android.content.Context
import android.net.Uri
import org.jetbrains.annotations.Blocking
import com.arthenica.ffmpegkit.FFmpegKit
import app.ffmpeg2.FFmpegUtils
import app.ffmpeg2.TimeFormatter
import app.core.AppLogger

object AudioCoverExtractor {

    @Blocking
    fun extractCoverFromAudio(
        context: Context,
        audioUri: Uri,
        coverOutputPath: String
    ): Boolean {
        return exportCoverPng(
            FFmpegUtils.getPathFromUri(context, audioUri),
            coverOutputPath
        )
    }

    /**
     * 去掉音频流，直接复制视频流（封面）到输出文件
     * @return 是否执行成功
     */
    @Blocking
    fun stripAudio(inputPath: String, outputPath: String): Boolean {
        // -y overwrites the output, -an drops audio, and -c:v copy keeps the picture stream
        // without re-encoding.
        val cmd = arrayOf("-y", "-i", inputPath, "-an", "-c:v", "copy", outputPath)
        val session = FFmpegKit.executeWithArguments(cmd)
        return TimeFormatter.isSuccess(session.returnCode)
    }

    /**
     * 将音频文件提取封面 输出png格式
     * @return 是否执行成功
     */
    @Blocking
    fun exportCoverPng(inputPath: String, coverOutputPath: String): Boolean {
        // scale=-1:-1 keeps the source dimensions, and the picture is re-encoded as PNG.
        val commandList = arrayOf(
            "-y",
            "-i", inputPath,
            "-an",
            "-vf", "scale=-1:-1",
            "-c:v", "png",
            coverOutputPath
        )
        // The joined string is only used for logging; FFmpeg gets the argument array, so paths
        // with spaces are not split.
        val command = commandList.joinToString(separator = " ")
        AppLogger.debug("parseAudioCoverPNG: $command")
        val session = FFmpegKit.executeWithArguments(commandList)
        return TimeFormatter.isSuccess(session.returnCode)
    }
}
