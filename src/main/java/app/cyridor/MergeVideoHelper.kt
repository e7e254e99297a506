/*
 * Builds and runs FFmpeg commands that combine clips into one video file inside a fresh,
 * timestamped cache directory. mergeVideos checks the input, creates that directory and, for
 * exactly two items, hands off to mergeSideBySide. That method trims or copies each source, stacks
 * them with a filter graph and encodes the result. mergeSequential instead probes the sources for
 * frame rate and bit rate, writes a concat list of trimmed or copied files, and re-encodes them
 * end to end with scaling and padding. Each FFmpeg run blocks the calling thread, and progress
 * goes to an optional callback as a fraction from 0 to 1.
 */
package app.cyridor

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.ffmpeg.FfmpegCache
import codec.HevcEncoderSupport
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.github.garsario.features.video.merge2.CyriDorItem
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import video.MediaPlayerControllerFactory

/**
 * The context is used for the content resolver, SAF parameters, the FFmpeg cache directory and
 * media probing.
 */
class MergeVideoHelper(private val context: Context) {

    /**
     * Final canvas size in pixels; in side-by-side mode each input gets half of one dimension.
     */
    data class OutputSize(
        val width: Int,
        val height: Int
    )

    /**
     * Encoder settings built by createMergeConfig and read by the sequential command.
     */
    data class CyriDorConfig(
        val width: Int,
        val height: Int,
        val frameRate: Int,
        val bitRate: Int,
        val hasAudio: Boolean
    )

    /**
     * Frame rate is the highest probed value and bit rate is the mean of the positive probed
     * rates, each with a fallback. Example: a 24 fps 4 Mbps clip plus a 30 fps clip reporting bit
     * rate 0 gives 30 fps and 4 Mbps, because only the first clip is counted in the average.
     */
    private fun createMergeConfig(
        videos: List<CyriDorItem>,
        targetWidth: Int,
        targetHeight: Int
    ): CyriDorConfig {
        var maxFrameRate = 0
        var hasAudio = false
        var totalBitRate = 0
        var videoCount = 0

        videos.forEach { item ->
            val controller = MediaPlayerControllerFactory.create(context, item.uri)
            // When no controller can be created for an item, it adds nothing to the frame rate or
            // the bit-rate average.
            if (controller != null) {
                // 获取帧速率（取最大值）
                val frameRate = controller.frameRate
                if (frameRate > maxFrameRate) maxFrameRate = frameRate

                // 获取比特率
                val bitRate = controller.bitRate
                // Non-positive rates are left out of both the sum and the count, so unknown rates
                // cannot pull the average toward zero.
                if (bitRate > 0) {
                    totalBitRate += bitRate
                    videoCount++
                }
            }
            // This is set on every iteration, so any non-empty list yields true.
            hasAudio = true
        }

        // 计算平均比特率
        val averageBitRate = if (videoCount > 0 && totalBitRate > 0) {
            // Integer division: 5,000,000 and 6,000,000 give 5,500,000.
            totalBitRate / videoCount
        } else {
            // Used when no source reported a usable bit rate.
            estimateBitRate(targetWidth, targetHeight) // 默认估算
        }

        return CyriDorConfig(
            width = targetWidth,
            height = targetHeight,
            frameRate = if (maxFrameRate > 0) maxFrameRate else 30, // 默认30fps
            bitRate = averageBitRate,
            hasAudio = hasAudio
        )
    }

    // 保存合并结果的数据类
    data class MergeResult(
        val cacheDirPath: String,       // 临时缓存文件夹路径
        val success: Boolean,           // 是否合并成功
        val outputPath: String? = null, // 输出文件路径（如果成功）
        val error: String? = null       // 错误信息（如果失败）
    )


    // 从配置估算比特率
    private fun estimateBitRate(width: Int, height: Int): Int {
        // 基于分辨率的比特率估算
        val basePixels = 1920 * 1080
        /**
         * Pixel count is compared with 1080p to scale the 8 Mbps baseline.
         */
        val currentPixels = width * height
        val baseBitRate = 8_000_000 // 1080p基准8Mbps

        val ratio = currentPixels.toFloat() / basePixels
        /**
         * Example: 1280x720 gives ratio 0.444 and 3,555,555 bps, while 640x360 gives 888,888,
         * which is clamped up to 1,000,000.
         */
        return (baseBitRate * ratio).toInt().coerceIn(1_000_000, 50_000_000)
    }

    /**
     * Returns null when no cut is needed (start at or before 0 and end at or past the full
     * duration) and also when FFmpeg fails, so callers fall back to copying the whole source.
     */
    private fun trimClip(
        item: CyriDorItem,
        dir: File,
        outputFileName: String
    ): File? {
        if (item.trimStartMs <= 0L && item.trimEndMs >= item.duration) {
            return null
        }
        val outputFile = File(dir, outputFileName)
        val durationMs = item.trimEndMs - item.trimStartMs
        // -ss before -i seeks the input, and -c copy cuts without re-encoding. make_zero shifts
        // timestamps so the clip starts at zero.
        val command = arrayOf(
            "-ss", formatTimestamp(item.trimStartMs),
            "-i", getSafParameter(item.uri),
            "-t", formatTimestamp(durationMs),
            "-c", "copy",
            "-avoid_negative_ts", "make_zero",
            "-y", outputFile.absolutePath
        )
        val session = executeFFmpeg(command, null)
        // A zero return code is not enough on its own; the output must also exist and be
        // non-empty.
        return if (ReturnCode.isSuccess(session.returnCode) &&
            outputFile.exists() &&
            outputFile.length() > 0
        ) {
            outputFile
        } else {
            null
        }
    }

    /**
     * An existing file with the same name is reused without copying. If the resolver yields no
     * stream, the path is still returned even though nothing was written.
     */
    private fun copyUriToFile(uri: Uri, dir: File, fileName: String): File {
        val outputFile = File(dir, fileName)
        if (!outputFile.exists()) {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        }
        return outputFile
    }

    /**
     * Example: 3,723,456 ms becomes "1:02:03.456", and 65,250 ms becomes "01:05.250" because the
     * hour field is dropped when it is zero.
     */
    private fun formatTimestamp(ms: Long): String {
        val totalSec = ms / 1000.0
        val hours = (totalSec / 3600).toInt()
        val minutes = ((totalSec % 3600) / 60).toInt()
        val seconds = (totalSec % 60).toInt()
        val millis = (ms % 1000).toInt()
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d.%03d", hours, minutes, seconds, millis)
        } else {
            String.format(Locale.US, "%02d:%02d.%03d", minutes, seconds, millis)
        }
    }

    /**
     * Each item is trimmed or copied in order, and its file path becomes one concat entry. This
     * stage fills only the first 10% of progress.
     */
    private fun writeConcatList(
        dir: File,
        items: List<CyriDorItem>,
        totalDuration: Long,
        progressCallback: ((Float) -> Unit)?
    ): File {
        val listFile = File(dir, "concat_list_${System.currentTimeMillis()}.txt")
        var progress = 0f
        val paths = items.mapIndexed { index, video ->
            val trimmedClip = trimClip(
                item = video,
                dir = dir,
                outputFileName = "trimmed_$index.mp4"
            )
            // Untrimmed items are copied out of their content URI so the concat demuxer gets a
            // plain file path.
            val videoPath = trimmedClip?.absolutePath ?: copyUriToFile(
                uri = video.uri,
                dir = dir,
                fileName = "source_$index.mp4"
            ).absolutePath
            // Weight is the item's share of the total trimmed duration. Example: clips of 30 s and
            // 10 s report 0.075 and then 0.1.
            val weight = if (totalDuration > 0) {
                video.getTrimmedDurationMs().toFloat() / totalDuration.toFloat()
            } else {
                // With a zero total, items get equal weights instead of dividing by zero.
                1f / items.size
            }

            // 预处理阶段累计占总进度的前10%
            progress += weight * 0.1f
            // The clamp keeps float rounding from pushing past the 0.1 boundary.
            progressCallback?.invoke(progress.coerceIn(0f, 0.1f))
            videoPath
        }
        // Concat list syntax is one "file '<path>'" line per input, in item order.
        val content = paths.joinToString("") { "file '$it'\n" }
        listFile.writeText(content)
        return listFile
    }


    companion object {
        /**
         * Each call creates a new subfolder named with the current milliseconds under the FFmpeg
         * cache directory.
         */
        fun createMergeCacheDir(context: Context): File {
            val ffmpegDir = FfmpegCache.getFfmpegDir(context)
            val mergeDir = File(ffmpegDir, "cyriDor_${System.currentTimeMillis()}")
            if (!mergeDir.exists()) mergeDir.mkdirs()
            return mergeDir
        }
    }


    // ========== 2. FFmpeg执行方法 ==========

    /**
     * 执行FFmpeg命令（无进度回调）
     */
    private fun executeFFmpeg(
        command: Array<String>,
        onProgress: ((Float) -> Unit)?
    ): FFmpegSession {
        AppLogger.debug("FFmpeg Command: ${command.joinToString(" ")}")
        // 执行命令
        val session = FFmpegSession.create(command, null, null) { statistics ->
            if (statistics != null) {
                val currentTime = statistics.time
                if (currentTime > 0) {
                    AppLogger.debug("FFmpeg progress time: ${currentTime} ms")
                }
            }
        }

        // 等待执行完成
        FFmpegKitConfig.ffmpegExecute(session)
        return session
    }

    /**
     * 执行FFmpeg命令（带进度回调）
     */
    private fun executeFFmpegWithProgress(
        command: Array<String>,
        totalDurationMs: Long,
        minProgress: Float,
        maxProgress: Float,
        onProgress: ((Float) -> Unit)?
    ): FFmpegSession {
        AppLogger.debug("FFmpeg Command: ${command.joinToString(" ")}")
        // 执行命令
        val range = maxProgress - minProgress
        val session = FFmpegSession.create(command, null, null) { statistics ->
            if (statistics != null) {
                val currentTime = statistics.time
                if (currentTime > 0 && totalDurationMs > 0) {
                    // 计算进度
                    val currentProgress = currentTime.toFloat() / totalDurationMs * range + minProgress
                    // Reported time can overshoot the expected total, so the value is clamped.
                    onProgress?.invoke(currentProgress.coerceIn(minProgress, maxProgress))
                    AppLogger.debug(
                        "FFmpeg progress: time=${currentTime} ms, progress=$currentProgress"
                    )
                }
            }
        }
        // 等待完成
        FFmpegKitConfig.ffmpegExecute(session)
        return session
    }

    /**
     * 获取SAF读取参数
     */
    private fun getSafParameter(uri: Uri): String {
        // Turns a content URI into a protocol string that FFmpeg can open for reading.
        return FFmpegKitConfig.getSafParameterForRead(context, uri)
    }

    private fun selectVideoCodec(useSoftware: Boolean): String {
        // true selects the libx264 software encoder and false the MediaCodec H.264 encoder; every
        // shown call passes false.
        return if (useSoftware) "libx264" else "h264_mediacodec"
    }

    /**
     * An empty list fails before any directory is made, so cacheDirPath is empty. Lists of any
     * size other than two fail after the directory has been created, and its path is returned.
     */
    fun mergeVideos(
        items: List<CyriDorItem>,
        screenOrientationH: Boolean,
        layoutWidth: Int,
        layoutHeight: Int,
        outputFileName: String,
        onProgress: ((Float) -> Unit)? = null,
    ): MergeResult {
        // 输入验证
        if (items.isEmpty()) {
            return MergeResult(
                cacheDirPath = "",
                success = false,
                error = "No videos provided"
            )
        }

        // 创建缓存目录（使用FfmpegCache）
        val mergeDir = createMergeCacheDir(context)

        // 生成输出尺寸
        val outputSize = OutputSize(layoutWidth, layoutHeight)
        if (items.size == 2) {
            return mergeSideBySide(
                items,
                screenOrientationH,
                outputSize,
                mergeDir,
                outputFileName,
                onProgress
            )
        }
        return MergeResult(
            cacheDirPath = mergeDir.absolutePath,
            success = false,
            error = "Unsurppot opeartion."
        )
    }


    /**
     * Each of the two inputs has its timestamps reset, is scaled to fit its half while keeping
     * aspect ratio, is padded to center, and is forced to 30 fps before stacking. Example:
     * 1080x1920 with screenOrientationH gives two 1080x960 tiles stacked vertically.
     */
    private fun buildFilterComplex(
        screenOrientationH: Boolean,
        outputSize: OutputSize
    ): String {
        val width = outputSize.width
        val height = outputSize.height

        return if (screenOrientationH) {
            // 垂直堆叠，水平对齐：每个视频占高度的一半
            val videoWidth = width
            // Integer halving drops an odd pixel, so a height of 1081 stacks to 1080.
            val videoHeight = height / 2
            "[0:v]setpts=PTS-STARTPTS,scale=${videoWidth}:${videoHeight}:" +
                    "force_original_aspect_ratio=decrease:force_divisible_by=2," +
                    "pad=${videoWidth}:${videoHeight}:(ow-iw)/2:(oh-ih)/2,fps=30[v0];" +
                    "[1:v]setpts=PTS-STARTPTS,scale=${videoWidth}:${videoHeight}:" +
                    "force_original_aspect_ratio=decrease:force_divisible_by=2," +
                    "pad=${videoWidth}:${videoHeight}:(ow-iw)/2:(oh-ih)/2,fps=30[v1];" +
                    "[v0][v1]vstack=inputs=2[v]"
        } else {
            // 水平并列，垂直对齐：每个视频占宽度的一半
            val videoWidth = width / 2
            val videoHeight = height
            "[0:v]setpts=PTS-STARTPTS,scale=${videoWidth}:${videoHeight}:" +
                    "force_original_aspect_ratio=decrease:force_divisible_by=2," +
                    "pad=${videoWidth}:${videoHeight}:(ow-iw)/2:(oh-ih)/2,fps=30[v0];" +
                    "[1:v]setpts=PTS-STARTPTS,scale=${videoWidth}:${videoHeight}:" +
                    "force_original_aspect_ratio=decrease:force_divisible_by=2," +
                    "pad=${videoWidth}:${videoHeight}:(ow-iw)/2:(oh-ih)/2,fps=30[v1];" +
                    "[v0][v1]hstack=inputs=2[v]"
        }
    }

    /**
     * Unlike mergeVideos, this needs at least two items and joins them end to end. Preparation
     * fills progress up to 0.1, and encoding fills the rest.
     */
    fun mergeSequential(
        items: List<CyriDorItem>,
        layoutWidth: Int,
        layoutHeight: Int,
        outputFileName: String,
        onProgress: ((Float) -> Unit)?
    ): MergeResult {
        // 1. 至少需要2个视频
        if (items.size < 2) {
            return MergeResult(
                cacheDirPath = "", // 无缓存目录
                success = false,
                error = "At least 2 videos required"
            )
        }
        // 2. 生成合并配置
        val config = createMergeConfig(items, layoutWidth, layoutHeight)
        AppLogger.debug("Merge config: $config")
        // 3. 计算总时长（用于进度计算）
        var totalDuration = 0L
        // Total trimmed duration drives both the preparation weights and the encode progress.
        items.forEach { video ->
            totalDuration += video.getTrimmedDurationMs()
        }
        // 4. 创建合并目录和FFConcat列表文件
        val mergeDir = createMergeCacheDir(context)
        val listFile = writeConcatList(mergeDir, items, totalDuration, onProgress)
        // 5. 定义输出文件
        val outputFile = File(mergeDir, outputFileName)
        val outputSize = OutputSize(config.width, config.height)
        // Every clip is fitted to the same canvas so the concatenated frames share one size.
        val filterComplex = buildScaleFilter(outputSize)
        // The HEVC branch tags the stream hvc1 and uses +faststart, which moves the index to the
        // front of the file.
        val command = if (HevcEncoderSupport.isSupported()) {
            arrayOf(
                "-f", "concat",
                "-safe", "0",
                "-i", listFile.absolutePath,
                // === 编码配置 ===
                "-vf", filterComplex,
                "-c:v", "hevc_mediacodec",
                "-b:v", config.bitRate.toString(),
                "-r", config.frameRate.toString(), // 强制输出帧率
                "-pix_fmt", "yuv420p",
                // === HEVC ===
                "-tag:v", "hvc1",
                // === 通用参数 ===
                "-movflags", "+faststart",
                "-y", // 覆盖输出文件
                outputFile.absolutePath
            )
        } else {
            // Without HEVC support, the MediaCodec H.264 encoder is used with the same bit rate
            // and frame rate.
            arrayOf(
                "-f", "concat",
                "-safe", "0",
                "-i", listFile.absolutePath,
                // === 编码配置 ===
                "-vf", filterComplex,
                "-c:v", selectVideoCodec(false),
                "-b:v", config.bitRate.toString(),
                "-r", config.frameRate.toString(), // 强制输出帧率
                "-preset", "fast",
                "-crf", "23",
                "-pix_fmt", "yuv420p",
                "-y",
                outputFile.absolutePath
            )
        }
        val session = executeFFmpegWithProgress(
            command = command,
            totalDurationMs = totalDuration,
            minProgress = 0.1f,
            maxProgress = 1f,
            onProgress = onProgress
        )

        if (ReturnCode.isSuccess(session.returnCode) &&
            outputFile.exists() &&
            outputFile.length() > 0
        ) {
            val resultStr = outputFile.absolutePath
            AppLogger.debug("Merge sequential success: $resultStr")
            // Progress ends at exactly 1 whatever the last statistics value was.
            onProgress?.invoke(1f)
            return MergeResult(
                cacheDirPath = mergeDir.absolutePath,
                success = true,
                outputPath = outputFile.absolutePath
            )
        } else {
            // failStackTrace can be null, hence the fallback message.
            val error = session.failStackTrace ?: "Unknown error"
            AppLogger.error("Merge sequential failed: $error")
            return MergeResult(
                cacheDirPath = mergeDir.absolutePath,
                success = false,
                error = error
            )
        }

    }

    /**
     * Both inputs are trimmed or copied into mergeDir under timestamped names, then passed to a
     * single filter graph. Only the stacked video stream [v] is mapped into the output.
     */
    private fun mergeSideBySide(
        videos: List<CyriDorItem>,
        screenOrientationH: Boolean,
        outputSize: OutputSize,
        mergeDir: File,
        outputFileName: String,
        onProgress: ((Float) -> Unit)?
    ): MergeResult {
        val outputFile = File(mergeDir, outputFileName)

        // 处理输入文件：根据videoTrim裁剪或直接使用原文件
        val inputFile1 = trimClip(
            item = videos[0],
            dir = mergeDir,
            outputFileName = "screen_1_${System.currentTimeMillis()}.mp4"
        )
        val inputFile2 = trimClip(
            item = videos[1],
            dir = mergeDir,
            outputFileName = "screen_2_${System.currentTimeMillis()}.mp4"
        )

        // A null result from trimClip means the source is used uncut, copied from its URI.
        val videoPath1 = inputFile1?.absolutePath ?: copyUriToFile(
            uri = videos[0].uri,
            dir = mergeDir,
            fileName = "source_1_${System.currentTimeMillis()}.mp4"
        ).absolutePath
        val videoPath2 = inputFile2?.absolutePath ?: copyUriToFile(
            uri = videos[1].uri,
            dir = mergeDir,
            fileName = "source_2_${System.currentTimeMillis()}.mp4"
        ).absolutePath

        // 构建FFmpeg命令参数
        val command = arrayOf(
            "-i", videoPath1, // 输入视频1
            "-i", videoPath2, // 输入视频2
            "-filter_complex", buildFilterComplex(screenOrientationH, outputSize), // 复杂滤镜
            "-map", "[v]", // 映射输出视频
            "-c:v", selectVideoCodec(false), // 视频编码器：H.264（硬件编码）
            "-preset", "fast", // 编码速度
            "-crf", "23", // 视频质量（0-51，越小质量越高）
            "-pix_fmt", "yuv420p", // 输出像素格式
            "-y", // 覆盖输出文件（如果已存在）
            outputFile.absolutePath
        )

        // 执行FFmpeg命令
        val session = executeFFmpegWithProgress(
            command = command,
            totalDurationMs = maxOf(videos[0].getTrimmedDurationMs(), videos[1].getTrimmedDurationMs()),
            minProgress = 0f,
            maxProgress = 1f,
            onProgress = onProgress
        )

        // 检查结果

        if (ReturnCode.isSuccess(session.returnCode) &&
            outputFile.exists() &&
            outputFile.length() > 0
        ) {
            // Progress ends at exactly 1 on success.
            onProgress?.invoke(1f)
            return MergeResult(
                cacheDirPath = mergeDir.absolutePath,
                success = true,
                outputPath = outputFile.absolutePath
            )
        } else {
            val error = session.failStackTrace ?: "Unknown error"
            return MergeResult(
                cacheDirPath = mergeDir.absolutePath,
                success = false,
                error = error
            )
        }
    }

    /**
     * Scales to fit inside the canvas, then pads evenly to the exact size. force_divisible_by=2
     * keeps dimensions even for yuv420p. Example: a 1920x1080 source on a 1080x1920 canvas fills
     * the width at about 608 rows and gets bars above and below.
     */
    private fun buildScaleFilter(outputSize: OutputSize): String {
        val width = outputSize.width
        val height = outputSize.height
        // 简单的缩放和填充滤镜
        return "scale=${width}:${height}:force_original_aspect_ratio=decrease:force_divisible_by=2,pad=${width}:${height}:(ow-iw)/2:(oh-ih)/2"
    }
}
