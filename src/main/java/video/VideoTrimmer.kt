/*
 * Cuts, splits and splices video through FFmpeg command arrays run by FfmpegExecutor. trim
 * validates a time range and then takes one of two paths. To keep one span it runs a seek-and-copy
 * command. To keep both ends it extracts the head and tail into a temporary folder and joins them
 * with the concat demuxer. split sorts split points into consecutive spans and trims each in turn.
 * Each run stores its executor in activeSession so cancel can reach it, scaleProgress maps each
 * step's progress onto one overall range, and toResult turns ExecutionResult into TrimResult.
 */
package video

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.Statistics
import com.github.calranix.output.FfmpegOutputItem
import app.core.AppLogger
import app.ffmpeg.ExecutionResult
import app.ffmpeg.FfmpegCache
import app.ffmpeg.FfmpegExecutor
import app.ffmpeg.FfmpegCommands
import app.ffmpeg.ProgressCallback
import result.TrimResult
import java.io.File
import java.util.Locale

/**
 * 视频裁剪/拼接处理器
 * 
 * 提供视频裁剪功能，支持保留中间或两侧的视频片段
 * 使用 FFmpeg 进行视频处理，支持进度回调和取消操作
 * 
 * @property context 应用上下文，用于文件操作
 */
class VideoTrimmer(val context: Context) {
    
    companion object {
        private const val TAG = "VideoTrimmer"

        /*
         * FFmpeg 命令构建
         * 封装视频处理相关的命令构建逻辑
         */

        fun buildTrimCommand(
            inputPath: String,
            outputPath: String,
            startMs: Long,
            durationMs: Long
        ): Array<String> {
            // Milliseconds become decimal seconds, so 1500 is passed as "1.5"; -ss before -i seeks
            // the input, and -c copy copies streams without re-encoding.
            val startSec = startMs / 1000.0
            val durationSec = durationMs / 1000.0
            return arrayOf(
                "-y",
                "-ss",
                "$startSec",
                "-i",
                inputPath,
                "-t",
                "$durationSec",
                "-c",
                "copy",
                outputPath
            )
        }
        
        /**
         * With no -ss, the clip starts at the beginning of the input and runs for durationMs.
         */
        fun buildExtractCommand(
            inputPath: String,
            outputPath: String,
            durationMs: Long
        ): Array<String> {
            val durationSec = durationMs / 1000.0
            return arrayOf(
                "-y",
                "-i",
                inputPath,
                "-t",
                "$durationSec",
                "-c",
                "copy",
                outputPath
            )
        }
        
        /**
         * Writes the list file itself before returning, one "file 'path'" line per input in the
         * given order; -safe 0 lets the concat demuxer accept the absolute paths written there.
         */
        fun buildConcatCommand(
            concatListPath: String,
            inputFiles: List<String>,
            outputPath: String
        ): Array<String> {
            val concatContent = inputFiles.joinToString("\n") { "file '$it'" } + "\n"
            File(concatListPath).writeText(concatContent)
            
            AppLogger.instance.debugTagged(TAG, "buildConcatCommand: concat 文件内容:\n$concatContent")
            
            return arrayOf(
                "-y",
                "-f",
                "concat",
                "-safe",
                "0",
                "-i",
                concatListPath,
                "-c",
                "copy",
                outputPath
            )
        }
    }
    
    /** 当前正在执行的 FFmpeg 会话 */
    private var activeSession: FfmpegExecutor? = null
    
    /**
     * 裁剪视频片段
     * 
     * @param videoUri 源视频 URI
     * @param outputFileName 输出文件名
     * @param durationMs 视频总时长（毫秒）
     * @param startMs 起始时间（毫秒）
     * @param endMs 结束时间（毫秒）
     * @param keepSides 是否保留两侧（true=保留两侧删除中间，false=保留中间删除两侧）
     * @param callback 进度回调（可选）
     * @return TrimResult 处理结果
     */
    fun trim(
        videoUri: Uri,
        outputFileName: String,
        durationMs: Long,
        startMs: Long,
        endMs: Long,
        keepSides: Boolean = false,
        callback: ProgressCallback? = null
    ): TrimResult {
        val logger = AppLogger.instance
        logger.debugTagged(TAG, "trim: videoUri=$videoUri, durationMs=$durationMs, startMs=$startMs, endMs=$endMs, keepSides=$keepSides")
        
        // 验证参数
        if (startMs < 0 || endMs > durationMs || startMs >= endMs) {
            // Rejects a negative start, an end past the duration, and empty or reversed ranges
            // such as start 5000 with end 5000.
            logger.errorTagged(TAG, "trim: 参数错误 - startMs=$startMs, endMs=$endMs, durationMs=$durationMs")
            return TrimResult.Failure("参数错误：时间范围无效")
        }
        
        // Output lands in the FFmpeg cache folder, and -y in every command overwrites an existing
        // file of that name.
        val outputDir = getOutputDir()
        val destPath = File(outputDir, outputFileName).absolutePath
        
        return if (keepSides) {
            // 保留两侧，删除中间部分
            // 步骤1：保留 0-start 部分
            // 步骤2：保留 end-duration 部分
            // 步骤3：将两个片段拼接到一起
            trimKeepSides(videoUri, destPath, durationMs, startMs, endMs, callback)
        } else {
            // 保留中间，删除两侧部分
            trimKeepMiddle(videoUri, destPath, startMs, endMs, callback)
        }
    }
    
    /**
     * 拆分视频（一键拆分多个片段）
     * 
     * @param videoUri 源视频URI
     * @param destDir 输出目录
     * @param outputFileNamePrefix 输出文件名前缀
     * @param durationMs 视频总时长（毫秒）
     * @param splits 拆分点列表（毫秒）
     * @param callback 进度回调（可选）
     * @return TrimResult 处理结果
     */
    fun split(
        videoUri: Uri,
        destDir: File,
        outputFileNamePrefix: String,
        outputFileExtension: String,
        durationMs: Long,
        splits: ArrayList<Long>,
        callback: ProgressCallback? = null
    ): TrimResult {
        val logger = AppLogger.instance
        logger.debugTagged(TAG, "split: videoUri=$videoUri, destDir=$destDir, outputFileNamePrefix=$outputFileNamePrefix, durationMs=$durationMs, splits=$splits")
        
        // An empty list is refused rather than copying the whole video as one segment.
        if (splits.isEmpty()) {
            logger.errorTagged(TAG, "split: 拆分点列表为空")
            return TrimResult.Failure("拆分点列表为空")
        }
        
        // Sorting returns a new list and leaves the caller's untouched; duplicates are kept and
        // yield a segment whose start equals its end.
        val allSplitPoints = splits.sorted()
        
        // 验证拆分点
        allSplitPoints.forEach { point ->
            if (point <= 0 || point >= durationMs) {
                // Each point must lie strictly inside the video, since 0 or durationMs would make
                // an empty first or last segment.
                logger.errorTagged(TAG, "split: 拆分点 $point 超出视频范围")
                return TrimResult.Failure("拆分点超出视频范围")
            }
        }
        
        // 确保输出目录存在
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        
        // "clip.mp4" gives "clip", so segments are written as clip_1.<ext>, clip_2.<ext> and so
        // on.
        val prefix = outputFileNamePrefix.stripExtension()
        
        // 构建片段列表：[(start, end), ...]
        val segments = mutableListOf<Pair<Long, Long>>()
        // With points 3000 and 7000 in a 10000 ms video this builds (0,3000), (3000,7000) and
        // (7000,10000).
        var currentStart = 0L
        allSplitPoints.forEach { point ->
            segments.add(currentStart to point)
            currentStart = point
        }
        // 最后一段
        segments.add(currentStart to durationMs)
        
        logger.debugTagged(TAG, "split: 共 ${segments.size} 个片段: $segments")
        
        val successResults = mutableListOf<FfmpegOutputItem>()
        var errorCount = 0
        
        segments.forEachIndexed { index, segment ->
            val (start, end) = segment
            val outputFileName = "${prefix}_${index + 1}.${outputFileExtension}"
            val outputPath = File(destDir, outputFileName).absolutePath
            
            logger.debugTagged(TAG, "split: 处理片段 ${index + 1}/${segments.size}, ${start}ms-${end}ms")
            
            // 将当前片段的进度映射到整体进度中
            val segmentCount = segments.size.toFloat()
            // With three segments the second reports through offset 1/3 and scale 1/3, covering
            // the middle third of the overall bar.
            val segmentCallback = scaleProgress(callback, index / segmentCount, 1f / segmentCount)
            
            val result = trimKeepMiddle(videoUri, outputPath, start, end, segmentCallback)
            
            when (result) {
                is TrimResult.Success -> {
                    successResults.add(result.outputItem)
                    logger.debugTagged(TAG, "split: 片段 ${index + 1} 成功: ${result.outputItem}")
                }
                is TrimResult.Cancelled -> {
                    logger.debugTagged(TAG, "split: 操作已取消")
                    // A cancel ends the loop at once and returns no items, even for segments
                    // already written.
                    return TrimResult.Cancelled
                }
                is TrimResult.Failure -> {
                    // A failed segment is counted and the loop moves on to the next one.
                    errorCount++
                    logger.errorTagged(TAG, "split: 片段 ${index + 1} 失败: ${result.message}")
                }
                is TrimResult.PartialSuccess -> {}
            }
        }
        
        logger.debugTagged(TAG, "split: 完成，成功 ${successResults.size}/${segments.size}，部分成功=${successResults.isNotEmpty() && errorCount > 0}")
        // Reaching the end returns PartialSuccess whether every segment succeeded or none did;
        // errorCount and the item list tell these apart.
        return TrimResult.PartialSuccess(successResults, errorCount)
    }
    
    /**
     * 保留中间部分，删除两侧
     * 使用参数顺序：先 -ss（起始时间），再 -t（裁剪时长）
     */
    private fun trimKeepMiddle(
        uri: Uri,
        outputPath: String,
        startMs: Long,
        endMs: Long,
        callback: ProgressCallback?
    ): TrimResult {
        val logger = AppLogger.instance
        logger.debugTagged(TAG, "trimKeepMiddle: 从 ${startMs}ms 到 ${endMs}ms")
        val inputPath = resolvePath(uri)
        // The span length feeds both the -t argument and the executor, which gets it alongside the
        // callback.
        val durationMs = endMs - startMs
        
        val command = buildTrimCommand(
            inputPath,
            outputPath,
            startMs,
            durationMs
        )
        
        logger.debugTagged(TAG, "trimKeepMiddle: command=${FfmpegCommands.joinCommand(command)}")
        
        val executor = FfmpegExecutor()
        // Stored before execute runs so that a cancel call during the run can stop it; cleared
        // once execute returns.
        activeSession = executor
        val result = executor.execute(command, durationMs, callback)
        activeSession = null
        
        return result.toResult(outputPath, "video/*")
    }
    
    /**
     * 保留两侧，删除中间
     * 1. 裁剪第一个片段 (0 - start)
     * 2. 裁剪第二个片段 (end - duration)
     * 3. 拼接两个片段
     * 
     * 使用回调包装器将单个步骤的进度映射到整体进度中
     */
    private fun trimKeepSides(
        uri: Uri,
        outputPath: String,
        durationMs: Long,
        startMs: Long,
        endMs: Long,
        callback: ProgressCallback?
    ): TrimResult {
        val logger = AppLogger.instance
        logger.debugTagged(TAG, "trimKeepSides: 保留 0-${startMs}ms 和 ${endMs}ms-${durationMs}ms")
        
        // A side of zero length is skipped: only the other side is kept, with no concat.
        if (startMs == 0L && endMs == durationMs) {
            // Start 0 with end at the full duration would remove everything, leaving nothing to
            // keep.
            return TrimResult.Failure("参数错误：时间范围无效")
        }
        if (startMs == 0L) {
            // With nothing before startMs, only the tail from endMs is kept in a single trim, with
            // no temporary files or concat.
            return trimKeepMiddle(uri, outputPath, endMs, durationMs, callback)
        }
        if (endMs == durationMs) {
            return trimKeepMiddle(uri, outputPath, 0L, startMs, callback)
        }
        
        // The millisecond timestamp names a fresh work folder inside the output folder for the two
        // parts and the list file.
        val tempDir = File(getOutputDir(), "trim_${System.currentTimeMillis()}")
        if (!tempDir.exists()) tempDir.mkdirs()
        
        // The parts take the output's extension so the concat copy keeps the same container;
        // "out.mov" gives "mov", and a name with no dot gives "mp4".
        val ext = outputPath.substringAfterLast(".", "mp4")
        val part1 = File(tempDir, "part1.$ext").absolutePath
        val part2 = File(tempDir, "part2.$ext").absolutePath
        val listFile = File(tempDir, "concat.txt").absolutePath
        
        return try {
            val executor = FfmpegExecutor()
            // One executor runs all three steps, and keeping it in activeSession lets cancel stop
            // whichever step is running.
            activeSession = executor
            
            // 步骤1：裁剪 0 - startMs（占总进度 40%）
            logger.debugTagged(TAG, "trimKeepSides: 裁剪第一部分 0-${startMs}ms")
            val inputPath1 = resolvePath(uri)
            
            // Step one copies 0..startMs, mapped to 0–40% of overall progress.
            val result1 = executor.execute(
                buildExtractCommand(inputPath1, part1, startMs),
                startMs,
                scaleProgress(callback, 0f, 0.4f)
            )
            
            // Returning here still runs the finally block, so the temporary folder is removed.
            if (!result1.success) {
                return result1.toResult(outputPath, "video/*")
            }
            
            // 步骤2：裁剪 endMs - durationMs（占总进度 40%）
            logger.debugTagged(TAG, "trimKeepSides: 裁剪第二部分 ${endMs}ms-${durationMs}ms")
            val inputPath2 = resolvePath(uri)
            
            val duration2 = durationMs - endMs
            // Step two seeks to endMs and copies the remaining durationMs - endMs, mapped to
            // 40–80%.
            val result2 = executor.execute(
                buildTrimCommand(inputPath2, part2, endMs, duration2),
                duration2,
                scaleProgress(callback, 0.4f, 0.4f)
            )
            
            if (!result2.success) {
                return result2.toResult(outputPath, "video/*")
            }
            
            // 步骤3：拼接两个片段（占总进度 20%）
            logger.debugTagged(TAG, "trimKeepSides: 拼接两个片段")
            // The list names part1 before part2, so the head plays before the tail; this step maps
            // to 80–100%.
            val concatCommand = buildConcatCommand(
                listFile,
                listOf(part1, part2),
                outputPath
            )
            
            // 拼接时不传递 duration
            val resultConcat = executor.execute(
                concatCommand,
                onProgress = scaleProgress(callback, 0.8f, 0.2f)
            )
            activeSession = null
            
            resultConcat.toResult(outputPath, "video/*")
        } finally {
            // Runs on every exit, including exceptions, and deletes both parts and the list; the
            // output file lies outside this folder and is kept.
            tempDir.deleteRecursively()
            logger.debugTagged(TAG, "trimKeepSides: 清理临时文件")
        }
    }
    
    /**
     * 回调包装器
     * 用于将单个步骤的进度映射到整体进度中
     * @param offset 进度偏移量
     * @param scale 进度缩放比例
     */
    private fun scaleProgress(
        callback: ProgressCallback?,
        offset: Float,
        scale: Float
    ): ProgressCallback? {
        // With no caller callback no wrapper is made and the executor gets null.
        if (callback == null) {
            return null
        }
        return object : ProgressCallback {
            override fun onProgress(progress: Float, statistics: Statistics) {
                // For offset 0.4 and scale 0.4, an inner progress of 0.5 is reported as 0.6.
                callback.onProgress(offset + progress * scale, statistics)
            }
        }
    }
    
    /**
     * 获取输出目录
     */
    private fun getOutputDir(): File {
        return FfmpegCache.getFfmpegDir(context)
    }
    
    /**
     * 取消当前正在执行的操作
     */
    fun cancel() {
        // Does nothing when no run is stored.
        activeSession?.cancel()
    }
    
    /**
     * 从 Uri 解析出文件路径
     */
    private fun resolvePath(uri: Uri): String {
        return FfmpegCommands.getSafReadParameter(context, uri)
    }
    
    /**
     * 从路径中获取小写扩展名，无法获取时返回 mp4
     */
    private fun getExtension(path: String): String {
        // Only the path part of the parsed string is read; "Clip.MP4" gives "mp4", while a leading
        // dot, a trailing dot or no dot falls back to "mp4".
        val filePath = Uri.parse(path).path ?: return "mp4"
        var extension = "mp4"
        val dotIndex = filePath.lastIndexOf('.')
        if (dotIndex > 0 && dotIndex < filePath.length - 1) {
            extension = filePath.substring(dotIndex + 1).lowercase(Locale.ROOT)
        }
        return extension
    }
    
    /**
     * 去掉文件名中的扩展名
     */
    private fun String.stripExtension(): String {
        // A dot at index 0 does not count as an extension, so ".hidden" is returned unchanged and
        // "a.b.mp4" becomes "a.b".
        val dotIndex = lastIndexOf('.')
        if (dotIndex > 0) {
            return substring(0, dotIndex)
        }
        return this
    }
    
    private fun ExecutionResult.toResult(
        outputPath: String,
        mimeType: String
    ): TrimResult {
        val logger = AppLogger.instance
        return when {
            // Cancellation is checked before success, so a cancelled run is not reported as a
            // success.
            cancelled -> {
                logger.debugTagged(TAG, "操作已取消")
                TrimResult.Cancelled
            }
            success -> {
                logger.debugTagged(TAG, "操作成功: $outputPath")
                TrimResult.Success(
                    FfmpegOutputItem(outputPath, mimeType, sessionId)
                )
            }
            else -> {
                // The failure message prefers failStackTrace and falls back to the collected
                // output.
                val errorLog = failStackTrace ?: output
                logger.errorTagged(TAG, "操作失败: $errorLog")
                TrimResult.Failure(errorLog)
            }
        }
    }
}
