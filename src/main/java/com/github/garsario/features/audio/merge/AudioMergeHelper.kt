/*
 * Runs FFmpeg through FFmpegKit to turn one or more audio Uris into a single AAC file at 192k,
 * written to a new timestamped work directory. mergeItems sends one item to processSingle, which
 * trims by start and end time and scales volume. It sends several items to mergeMultiple, which
 * either concatenates them through a generated list file when every volume is 1 or mixes them with
 * amix and per-track volume filters. Both paths run their command through executeCommand, which
 * relays progress, and count as successful only when the return code is success and the output
 * file is non-empty. Every result except the empty-input one carries the work directory path.
 */
package com.github.garsario.features.audio.merge

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import app.ffmpeg.FfmpegCache
import app.core.AppLogger
import app.files.FilenameWrapper
import java.io.File
import java.io.FileOutputStream

/**
 * 音频合并与单音频处理（裁剪 + 音量缩放），基于 FFmpeg
 */
class AudioMergeHelper(private val context: Context) {

    /**
     * 音频合并处理结果
     *
     * @property cacheDirPath 缓存目录路径
     * @property success 是否成功
     * @property outputPath 输出文件路径
     * @property error 错误信息
     */
    data class MergeResult(val cacheDirPath: String, val success: Boolean, val outputPath: String? = null, val error: String? = null)

    /**
     * 执行 FFmpeg 命令
     *
     * @param cmd 命令参数
     * @param callback 进度回调
     * @return FFmpeg 执行结果
     */
    fun executeCommand(cmd: Array<String>, callback: ((Float) -> Unit)?): FFmpegSession {
        /**
         * The command is logged joined with spaces, so this line only reads like a shell command
         * and cannot be pasted back as one when arguments contain spaces.
         */
        AppLogger.debug("AudioMergeHelper FFmpeg Command: ${cmd.joinToString(" ")}")
        /**
         * Only a statistics callback is attached; the complete and log callbacks are null, so
         * progress is the only feedback during the run.
         */
        val session = FFmpegSession.create(cmd, null, null) { stats ->
            val timeMs = stats?.time ?: 0.0
            // Zero or missing timestamps are skipped, so the callback never receives a 0 from an
            // empty statistics update.
            if (timeMs > 0) {
                AppLogger.debug("AudioMergeHelper FFmpeg progress time: $timeMs ms")
                // Progress assumes a 100-second timeline: 50,000 ms reports 0.5, and anything past
                // 100 s reports above 1 because nothing clamps it.
                callback?.invoke((timeMs / 100_000f).toFloat()) // 100秒以内的时间戳换算成进度百分比（0~1）
            }
        }
        /**
         * The session runs synchronously, so callers can read returnCode and check the output file
         * as soon as this returns.
         */
        FFmpegKitConfig.ffmpegExecute(session)
        return session
    }

    /**
     * 合并音频或处理单音频（裁剪 + 缩放）
     *
     * @param items 音频列表
     * @param outputFileName 输出文件名
     * @param callback 进度回调
     * @return 合并结果
     */
    fun mergeItems(items: List<AudioMergeItem>, outputFileName: String, callback: ((Float) -> Unit)? = null): MergeResult {
        // An empty list returns an empty cache path, because no work directory is created.
        if (items.isEmpty()) {
            return MergeResult("", false, error = "No audio files provided")
        }

        return if (items.size == 1) {
            processSingle(items[0], outputFileName, callback)
        } else {
            mergeMultiple(items, outputFileName, callback)
        }
    }

    /**
     * 处理单音频（裁剪 + 缩放）
     *
     * @param item 音频项
     * @param outputFileName 输出文件名
     * @param callback 进度回调
     * @return 处理结果
     */
    fun processSingle(item: AudioMergeItem, outputFileName: String, callback: ((Float) -> Unit)?): MergeResult {
        val processDir = createWorkDir(context)
        val outputFile = File(processDir, outputFileName)

        val safParam = getSafParameter(item.uri)
        // Trimming is needed when the start is after 0 or the end is before the full duration. For
        // example, start 2000 and end 7500 give "-ss 00:02.000" and "-t 00:05.500".
        val needTrim = item.startTime > 0 || item.endTime < item.duration
        val needScale = item.volume != 1f

        // -ss is placed before -i, so FFmpeg seeks in the input, and -t limits the output to end
        // minus start. All four branches re-encode to AAC at 192k, so even an untouched item
        // produces a new file.
        val command = when {
            needTrim && needScale -> arrayOf(
                "-ss", formatTimestamp(item.startTime),
                "-i", safParam,
                "-t", formatTimestamp(item.endTime - item.startTime),
                "-af", "volume=${item.volume}",
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )

            needTrim           -> arrayOf(
                "-ss", formatTimestamp(item.startTime),
                "-i", safParam,
                "-t", formatTimestamp(item.endTime - item.startTime),
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )

            needScale          -> arrayOf(
                "-i", safParam,
                "-af", "volume=${item.volume}",
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )

            else               -> arrayOf(
                "-i", safParam,
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )
        }

        val session = executeCommand(command, callback)

        // A success return code alone is not enough; a missing or zero-length output file also
        // counts as failure.
        return if (ReturnCode.isSuccess(session.returnCode) && outputFile.exists() && outputFile.length() > 0) {
            AppLogger.debug("AudioMergeHelper: process single audio success: ${outputFile.absolutePath}")
            MergeResult(processDir.absolutePath, success = true, outputPath = outputFile.absolutePath)
        } else {
            // Without a fail stack trace, the error text falls back to "Unknown error".
            val error = session.failStackTrace ?: "Unknown error"
            AppLogger.error("AudioMergeHelper: process single audio failed: $error")
            MergeResult(processDir.absolutePath, success = false, error = error)
        }
    }

    /**
     * 多音频合并（音量均为 1 时用 concat 拼接，否则用 amix 混音）
     *
     * @param items 音频列表
     * @param outputFileName 输出文件名
     * @param callback 进度回调
     * @return 合并结果
     */
    fun mergeMultiple(items: List<AudioMergeItem>, outputFileName: String, callback: ((Float) -> Unit)?): MergeResult {
        val processDir = createWorkDir(context)
        // True only when every item's volume is exactly 1, which selects the concat path.
        val allSameVolume = items.all { it.volume == 1f }
        val concatFile = try {
            writeConcatList(processDir, items)
        } catch (e: IllegalStateException) {
            // A trim failure aborts only the concat path. The amix path opens each Uri directly,
            // so it continues with a null list file.
            if (allSameVolume) return MergeResult(processDir.absolutePath, success = false, error = e.message)
            null
        }
        val outputFile = File(processDir, outputFileName)

        // concatFile is non-null here, because the catch returns early whenever allSameVolume is
        // true.
        val command = if (allSameVolume) {
            // concat demuxer，无缩放
            arrayOf(
                "-f", "concat",
                "-safe", "0",
                "-i", concatFile!!.absolutePath,
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )
        } else {
            // amix + volume 逐轨增益
            val volumeFilter = items.mapIndexed { idx, item -> "[$idx:a]volume=${item.volume}[a$idx]" }.joinToString(";")
            val inputs = items.flatMap { listOf("-i", getSafParameter(it.uri)) }.toTypedArray()
            val mapSection = items.indices.flatMap { listOf("-map", "[a$it]") }.toTypedArray()
            // The labels are joined with no separator, for example "[a0][a1]", and feed amix as
            // its inputs.
            val filterInputs = items.indices.joinToString("") { inputLabel(it) }
            // With duration=longest, the mix lasts as long as the longest input.
            val filterComplex = volumeFilter + ";" + "${filterInputs}amix=inputs=${items.size}:duration=longest[aout]"
            arrayOf(
                *inputs,
                "-filter_complex",
                filterComplex,
                "-map", "[aout]",
                "-c:a", "aac",
                "-b:a", "192k",
                "-y", outputFile.absolutePath
            )
        }

        val session = executeCommand(command, callback)

        return if (ReturnCode.isSuccess(session.returnCode) && outputFile.exists() && outputFile.length() > 0) {
            AppLogger.debug("AudioMergeHelper: merge audio success: ${outputFile.absolutePath}")
            MergeResult(processDir.absolutePath, success = true, outputPath = outputFile.absolutePath)
        } else {
            val error = session.failStackTrace ?: "Unknown error"
            AppLogger.error("AudioMergeHelper: merge audio failed: $error")
            MergeResult(processDir.absolutePath, success = false, error = error)
        }
    }

    /**
     * 裁剪单项音频，保持原编码（用于 concat）
     *
     * @param item 音频项
     * @param workDir 工作目录
     * @param outputFileName 输出文件名
     * @return 裁剪后的文件（若不需要裁剪返回 null）
     * @throws IllegalStateException 裁剪失败
     */
    fun trimItem(item: AudioMergeItem, workDir: File, outputFileName: String): File? {
        // Uses the same trim test as processSingle.
        val needTrim = item.startTime > 0 || item.endTime < item.duration
        // A null result tells writeConcatList to copy the untrimmed source instead.
        if (!needTrim) return null

        val outputFile = File(workDir, outputFileName)
        // "-c:a copy" keeps the source codec without re-encoding, which is why the output name
        // takes its extension from the display name.
        val command = arrayOf(
            "-ss", formatTimestamp(item.startTime),
            "-i", getSafParameter(item.uri),
            "-t", formatTimestamp(item.endTime - item.startTime),
            "-c:a", "copy",
            "-y", outputFile.absolutePath
        )
        val session = executeCommand(command, null)
        if (ReturnCode.isSuccess(session.returnCode) && outputFile.exists() && outputFile.length() > 0) return outputFile
        // The IllegalStateException propagates out of writeConcatList, and mergeMultiple catches
        // it.
        throw IllegalStateException("Trim failed for $outputFileName")
    }

    /**
     * 将 Uri 复制到文件
     *
     * @param uri 音频 Uri
     * @param workDir 工作目录
     * @param fileName 文件名
     * @return 复制后的文件
     */
    fun copyUriToFile(uri: Uri, workDir: File, fileName: String): File {
        val outputFile = File(workDir, fileName)
        // An existing file with the same name is reused without copying. If the resolver returns
        // no stream, nothing is written and the returned File does not exist.
        if (!outputFile.exists()) {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
        }
        return outputFile
    }

    /**
     * 生成 FFmpeg concat demuxer 列表文件
     *
     * @param workDir 工作目录
     * @param items 音频列表
     * @return 列表文件
     */
    fun writeConcatList(workDir: File, items: List<AudioMergeItem>): File {
        // The list name includes the current time in milliseconds.
        val listFile = File(workDir, "concat_list_${System.currentTimeMillis()}.txt")

        // Each index yields either its trimmed file or a full copy of its source, in item order,
        // so the concat output keeps the list order.
        val sources = items.mapIndexed { index, item ->
            // 若需要裁剪，先裁剪成中间文件
            trimItem(item, workDir, "trimmed_$index.${FilenameWrapper(item.displayName).extensionOrDefault("m4a")}")?.absolutePath
                ?: copyUriToFile(item.uri, workDir, "source_$index.m4a").absolutePath
        }

        // Each source becomes a line of the form "file '<absolute path>'". This is why the concat
        // command passes "-safe 0", so absolute paths are accepted.
        val content = sources.joinToString("") { "file '$it'\n" }
        listFile.writeText(content)
        return listFile
    }

    /**
     * volume 滤镜输出标签
     *
     * 例如：[a0] [a1] [a2] 分别对应各输入调整音量后的音轨
     *
     * @param index 输入源索引
     * @return 滤镜输出标签
     */
    private fun inputLabel(index: Int) = "[a$index]"

    /**
     * 获取 SAF 参数
     *
     * @param uri 音频 Uri
     * @return SAF 参数字符串
     */
    fun getSafParameter(uri: Uri): String {
        // Converts a content Uri into an input string that FFmpeg can open for reading through the
        // storage access framework.
        return FFmpegKitConfig.getSafParameterForRead(context, uri)
    }

    /**
     * 将毫秒转换为 FFmpeg 时间格式
     *
     * 格式：H:MM:SS.mmm 或 MM:SS.mmm
     *
     * @param ms 毫秒
     * @return 时间格式字符串
     */
    fun formatTimestamp(ms: Long): String {
        // Hours, minutes and seconds come from the fractional seconds value, and milliseconds come
        // from ms directly. For example, 3,723,456 ms gives "1:02:03.456" and 65,250 ms gives
        // "01:05.250".
        val total = ms / 1000.0
        val hours = (total / 3600).toInt()
        val minutes = ((total % 3600) / 60).toInt()
        val seconds = (total % 60).toInt()
        val millis = (ms % 1000).toInt()
        // The hours field appears only when hours is at least 1; shorter times keep two-digit
        // minutes.
        return if (hours > 0) "%d:%02d:%02d.%03d".format(hours, minutes, seconds, millis)
        else "%02d:%02d.%03d".format(minutes, seconds, millis)
    }

    /**
     * createWorkDir is on the companion, so it can be called without an instance. Each call names
     * a new directory from the current time in milliseconds and creates it if it is missing.
     */
    companion object {
        /**
         * 创建工作目录
         *
         * @param context Android 上下文
         * @return 工作目录
         */
        fun createWorkDir(context: Context): File =
            File(FfmpegCache.getFfmpegDir(context), "audioMerge_${System.currentTimeMillis()}").apply { if (!exists()) mkdirs() }
    }
}
