/*
 * Holds the settings for pulling audio out of a video and turns them into an FFmpeg argument array
 * through buildFfmpegArgs. That method emits, in order: inputs and stream maps, one -af filter
 * chain (trim, timestamp reset, fades, volume), codec options picked by outputFormat through the
 * append*Args helpers, cover options, metadata, and finally the output path. Each codec helper
 * ends with appendSampleRateAndChannels. A cover is embedded only when the format is in the cover
 * list and the file is non-empty; tags are written only when the format is in the tag list.
 */
package app.garsario.toaudio

import com.github.garsario.audio.toaudio.AudioVbrQuality
import com.github.garsario.data.audio.AudioChannel
import app.audio.AudioTagParams
import app.core.AppLogger
import app.core.FormatUtils
import app.util.DurationFormatter
import java.io.File
import java.util.Locale

/**
 * All times are in milliseconds. cbrBitrate and vbrQuality are read only by the codec helpers that
 * use them: AC3 and WMA always use cbrBitrate, while FLAC and WAV use neither.
 */
class VideoToAudioParamsV2(
    /** 视频裁剪的入点(毫秒) */
    val startTimeMs: Long,
    /** 视频裁剪的出点(毫秒) */
    val endTimeMs: Long,
    /** 视频总时长(毫秒) */
    val durationMs: Long,
    /** 输出音频格式 */
    val outputFormat: String,
    /** 是否使用 VBR 编码 */
    val vbrMode: Boolean,
    /** 固定码率值(kbps)，仅 vbrMode=false 时生效 */
    val cbrBitrate: Int = 256,
    /** 可变质量等级，仅 vbrMode=true 时生效 */
    val vbrQuality: AudioVbrQuality?,
    /** 音量百分比 */
    val volume: Int = 100,
    /** 输出音频采样率(Hz) */
    val frequency: Int = 44100,
    /** 声道数 */
    val channel: AudioChannel,
    /** 音频元数据标签参数 */
    val tags: AudioTagParams, // 音频标签(元数据)
    /** 音频封面文件，如果为空则不添加封面 */
    val coverImageFile: File? = null,
    /** 淡入时长(毫秒) */
    val fadeInMs: Long = 0,
    /** 淡出时长(毫秒) */
    val fadeOutMs: Long = 0,
    /** 裁剪视频的音频流索引 */
    val audioStreamIndex: Int = 0,
    val supportTagFormats: List<String> = emptyList(),
    val supportCoverFormats: List<String> = emptyList(),
) {
    /**
     * 是否支持元数据内嵌
     */
    @Suppress("SameParameterValue")
    private fun isTagSupported(): Boolean {
        // outputFormat is upper-cased but the list is compared as given, so lower-case entries in
        // supportTagFormats never match.
        val currentFormat = outputFormat.uppercase()
        // An empty list falls back to the built-in MP3, AAC, FLAC, OGG set.
        val formats = if (supportTagFormats.isEmpty()) {
            listOf("MP3", "AAC", "FLAC", "OGG")
        } else {
            supportTagFormats
        }
        return currentFormat in formats
    }

    /**
     * 是否支持封面图片内嵌
     */
    private fun isCoverSupported(): Boolean {
        val currentFormat = outputFormat.uppercase()
        // Same fallback as isTagSupported, but driven by supportCoverFormats.
        val formats = if (supportCoverFormats.isEmpty()) {
            listOf("MP3", "AAC", "FLAC", "OGG")
        } else {
            supportCoverFormats
        }
        return currentFormat in formats
    }

    /**
     * 构建FFmpeg参数列表
     */
    fun buildFfmpegArgs(inputPath: String, outputPath: String): Array<String> {
        // FFmpeg reads options in sequence, so the order of the appends below determines which
        // input or output each option applies to.
        val args = mutableListOf<String>()

        val supportTag = isTagSupported()
        val supportCover = isCoverSupported()
        val cover = this.coverImageFile

        // 是否进行音频裁剪
        val trimNeeded = startTimeMs >= 0 && endTimeMs > startTimeMs && endTimeMs <= durationMs

        // A missing cover or a zero-length cover file counts as no cover.
        val fileExist = cover != null && cover.exists() && cover.length() > 0
        AppLogger.debug("VideoToAudioParamsV2 fileExist: $fileExist")

        // This flag decides the input order, the stream maps and the cover options further down,
        // so all three must stay consistent.
        val canEmbedCover = supportCover && fileExist

        // Overwrites an existing output file without prompting.
        args += listOf("-y") // 覆盖输出文件

        if (canEmbedCover) {
            // The cover is added first, so it becomes input 0.
            args += listOf("-i", cover!!.absolutePath)
        }
        args += listOf("-i", inputPath)

        if (canEmbedCover) {
            // 封面是第 0 个输入，视频是第 1 个输入
            args += listOf("-map", "1:a:$audioStreamIndex") // 指定音频流
            // Carries the cover picture over as the output's video stream.
            args += listOf("-map", "0:v") // 指定视频流
        } else {
            // Without a cover the video is input 0; only its audio is mapped, so its video is
            // dropped. "a:N" counts audio streams only.
            args += listOf("-map", "0:a:$audioStreamIndex") // 指定音频流
        }

        // 音频裁剪，必须先裁剪，再做音频处理（如淡入淡出，音量调节等）
        val startSeconds = if (trimNeeded) startTimeMs / 1000.0 else 0.0
        // Without trimming, endSeconds is the full duration and is used only in the log line.
        val endSeconds = if (trimNeeded) endTimeMs / 1000.0 else durationMs / 1000.0
        // This is the output length that the fades are measured against: a 2000–8000 ms trim gives
        // 6.0 s, and no trim gives durationMs / 1000.
        val durationSeconds = if (trimNeeded) (endTimeMs - startTimeMs) / 1000.0 else durationMs / 1000.0

        AppLogger.debug("音频处理参数: start=${FormatUtils.formatDoubleTo3Places(startSeconds)}s, end=${FormatUtils.formatDoubleTo3Places(endSeconds)}s, duration=${FormatUtils.formatDoubleTo3Places(durationSeconds)}s, fadeIn=${fadeInMs}ms, fadeOut=${fadeOutMs}ms")

        // Filters run in list order and are later joined with commas into a single chain.
        val audioFilters = mutableListOf<String>()

        val trimEnabled = trimNeeded
        // Trimming happens only for a valid range inside the video: start 2000, end 8000, duration
        // 10000 trims, while end 0 or end 12000 keeps the whole track.
        if (trimEnabled) {
            audioFilters += "atrim=start=${FormatUtils.formatDoubleTo3Places(startSeconds)}:end=${FormatUtils.formatDoubleTo3Places(endSeconds)}"
        }

        // 整体偏移，其他滤镜引用了 st （开始时间，位置参数）参数，裁剪之后的音频，时间戳不会从 0 开始，需要 reset 时间戳
        audioFilters += "asetpts=PTS-STARTPTS"

        // The fade-in starts at 0 on the reset timeline and is capped at the output length: a
        // fadeIn of 10000 ms on a 6 s clip gives d=6.000.
        if (fadeInMs > 0) {
            // 防止淡入时长超过总时长
            val fadeInDuration = (fadeInMs.toDouble() / 1000.0).coerceAtMost(durationSeconds)
            // When durationSeconds is 0 the capped value is 0, and no fade-in is added.
            if (fadeInDuration > 0) {
                if (fadeInDuration <= durationSeconds) {
                    audioFilters += "afade=t=in:st=0:d=${FormatUtils.formatDoubleTo3Places(fadeInDuration)}"
                    AppLogger.debug("添加淡入: ${FormatUtils.formatDoubleTo3Places(fadeInDuration)}s")
                } else {
                    AppLogger.warn("淡入时长超过音频时长，已调整")
                    audioFilters += "afade=t=in:st=0:d=${FormatUtils.formatDoubleTo3Places(durationSeconds)}"
                }
            }
        }

        if (fadeOutMs > 0) {
            // 防止淡出时长超过总时长
            val fadeOutDuration = (fadeOutMs.toDouble() / 1000.0).coerceAtMost(durationSeconds)
            if (fadeOutDuration > 0) {
                // 确保淡出开始时间不会导致滤镜失败
                // 使用更安全的计算：总时长 - 淡出时长，但至少保留0.001秒
                val maxFadeOutStart = durationSeconds - 0.001
                val fadeOutStart =
                    (maxFadeOutStart - fadeOutDuration).coerceAtLeast(0.0) // 确保不小于0

                // When the fade fills the whole clip this check fails: duration 6.0 and fadeOut
                // 6000 give fadeOutDuration 6.0 and start max(5.999 − 6.0, 0) = 0, and 0 + 6.0 >
                // 5.999, so the fallback branch runs.
                if (fadeOutStart + fadeOutDuration <= maxFadeOutStart) {
                    audioFilters += "afade=t=out:st=${FormatUtils.formatDoubleTo3Places(fadeOutStart)}:d=${FormatUtils.formatDoubleTo3Places(fadeOutDuration)}"
                    AppLogger.debug("添加淡出: start=${FormatUtils.formatDoubleTo3Places(fadeOutStart)}s, duration=${FormatUtils.formatDoubleTo3Places(fadeOutDuration)}s")
                } else {
                    AppLogger.warn("淡出参数计算异常，使用保守值")
                    // 使用保守的淡出设置：在最后1/4的时间内淡出
                    val conservativeFadeOutDuration = durationSeconds * 0.25
                    val conservativeFadeOutStart = durationSeconds - conservativeFadeOutDuration
                    // The fallback fade is added only when a quarter of the clip exceeds 0.1 s,
                    // that is, for clips longer than 0.4 s.
                    if (conservativeFadeOutDuration > 0.1) { // 最小淡出时间100ms
                        audioFilters += "afade=t=out:st=${FormatUtils.formatDoubleTo3Places(conservativeFadeOutStart)}:d=${FormatUtils.formatDoubleTo3Places(conservativeFadeOutDuration)}"
                    }
                }
            }
        }

        // The percentage becomes a gain factor: 150 gives 1.5 and 50 gives 0.5. At 100 no volume
        // filter is added.
        if (volume != 100) {
            audioFilters += "volume=${FormatUtils.formatFloatTo2Places(volume / 100.0f)}"
        }
        // 组装最终的音频过滤器链
        if (audioFilters.isNotEmpty()) {
            // asetpts is always added, so the list is never empty and -af is always emitted.
            val filterChain = audioFilters.joinToString(",")
            args += listOf("-af", filterChain)
            AppLogger.debug("最终滤镜链: $filterChain")
        }

        // 根据输出格式添加不同的编码参数
        when (outputFormat.uppercase()) {
            "MP3" -> appendMp3Args(args)
            "AAC" -> appendAacArgs(args)
            "WAV" -> appendWavArgs(args)
            "FLAC" -> appendFlacArgs(args)
            "OGG" -> appendOggArgs(args)
            "WMA" -> appendWmaArgs(args)
            "AC3" -> appendAc3Args(args)
            else -> AppLogger.debug("Unsupported output format: $outputFormat")
        }

        if (canEmbedCover) {
            // The codec comes from CoverHelper, based on the cover file's name.
            val codec = CoverHelper.codecFor(cover!!.name)
            args += listOf("-c:v", codec)
            // Marks the mapped video stream as attached cover art rather than playable video.
            args += listOf("-disposition:v", "attached_pic")
        }
        // 添加音频元数据
        if (supportTag) {
            appendMetadata(args)
        }
        // 输出文件
        args += outputPath
        // FFmpeg treats the trailing path as the output, so it must stay last.
        return args.toTypedArray()
    }

    private fun appendMp3Args(args: MutableList<String>) {
        args += listOf("-c:a", "libmp3lame")
        // In VBR mode with a null vbrQuality, neither -q:a nor -b:a is added.
        if (vbrMode) {
            vbrQuality?.let {
                args += listOf("-q:a", it.level)
            }
        } else {
            args += listOf("-b:a", "${cbrBitrate}k")
        }
        appendSampleRateAndChannels(args)
    }

    /**
     * Shared by every codec helper, so -ar and -ac appear once for each supported format.
     */
    private fun appendSampleRateAndChannels(args: MutableList<String>) {
        args += listOf("-ar", frequency.toString())
        args += listOf("-ac", getChannelCountArg())
    }

    /**
     * Only Stereo maps to 2 channels; every other AudioChannel value gives mono.
     */
    private fun getChannelCountArg(): String {
        return when (channel) {
            AudioChannel.Stereo -> "2"
            else -> "1"
        }
    }

    /**
     * AC3 ignores vbrMode and always uses the fixed bitrate.
     */
    private fun appendAc3Args(args: MutableList<String>) {
        args += listOf("-c:a", "ac3")
        args += listOf("-b:a", "${cbrBitrate}k")
        appendSampleRateAndChannels(args)
    }

    /**
     * WMA ignores vbrMode and always uses the fixed bitrate.
     */
    private fun appendWmaArgs(args: MutableList<String>) {
        args += listOf("-c:a", "wmav2")
        args += listOf("-b:a", "${cbrBitrate}k")
        appendSampleRateAndChannels(args)
    }

    /**
     * Same VBR/CBR switch as MP3, but with the Vorbis encoder.
     */
    private fun appendOggArgs(args: MutableList<String>) {
        args += listOf("-c:a", "libvorbis")
        if (vbrMode) {
            vbrQuality?.let {
                args += listOf("-q:a", it.level)
            }
        } else {
            args += listOf("-b:a", "${cbrBitrate}k")
        }
        appendSampleRateAndChannels(args)
    }

    private fun appendMetadata(args: MutableList<String>) {
        // 元数据的处理是共用的
        val metadataFields = listOf(
            "title" to tags.title,
            "album" to tags.album,
            "artist" to tags.artist,
            "composer" to tags.composer,
            "genre" to tags.genre.toString(),
            "date" to tags.year,
            "track" to tags.trackNum,
            "disc" to tags.diskNum,
            "comment" to tags.comment,
        )
        // Empty fields are skipped, so no blank "key=" entries are written. genre goes through
        // toString, so it is written whenever that string is non-empty.
        metadataFields.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                args += listOf("-metadata", "$key=$value")
            }
        }
    }

    private fun appendFlacArgs(args: MutableList<String>) {
        args += listOf("-c:a", "flac")
        // FLAC gets a fixed compression level and no bitrate or quality options.
        args += listOf("-compression_level", "6")
        appendSampleRateAndChannels(args)
    }

    private fun appendAacArgs(args: MutableList<String>) {
        args += listOf("-c:a", "aac")
        if (vbrMode) {
            vbrQuality?.let {
                // AAC passes the quality level through -vbr, not the -q:a used by MP3 and OGG.
                args += listOf("-vbr", it.level)
            }
        } else {
            args += listOf("-b:a", "${cbrBitrate}k")
        }
        appendSampleRateAndChannels(args)
    }

    private fun appendWavArgs(args: MutableList<String>) {
        // WAV is written as 16-bit little-endian PCM with no bitrate options.
        args += listOf("-c:a", "pcm_s16le")
        appendSampleRateAndChannels(args)
    }

    /**
     * Builds an HH:MM:SS.mmm string: 3723456 ms gives 3723 s, which formats as 01:02:03.456.
     */
    private fun formatTimestamp(ms: Long): String {
        val seconds = ms / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        val millis = ms % 1000
        return String.format(
            Locale.ENGLISH,
            "%02d:%02d:%02d.%03d",
            hours,
            minutes,
            secs,
            millis
        )
    }

    override fun toString(): String {
        // Logs each time both as a raw millisecond value and through DurationFormatter; the cover
        // is shown by its absolute path.
        return "VideoToAudioParamsV2(" +
                "startTime=$startTimeMs ${DurationFormatter.format(startTimeMs)}, " +
                "endTime=$endTimeMs ${DurationFormatter.format(endTimeMs)}, " +
                "duration=$durationMs ${DurationFormatter.format(durationMs)}, " +
                "outputFormat='$outputFormat', " +
                "vbrMode=$vbrMode, " +
                "cbrBitrate=$cbrBitrate, " +
                "vbrQuality=$vbrQuality, " +
                "volume=$volume, " +
                "frequency=$frequency, " +
                "channel=$channel, " +
                "tags=$tags, " +
                "coverImageFile=${coverImageFile?.absolutePath}, " +
                "fadeIn=$fadeInMs, " +
                "fadeOut=$fadeOutMs, " +
                "audioStreamIndex=$audioStreamIndex, " +
                "supportTagFormats=${supportTagFormats}, " +
                "supportCoverFormats=${supportCoverFormats}" +
                ")"
    }
}
