/*
 * Turns a source size, target aspect ratio, fit mode and background colour into an FFmpeg argument
 * list that re-encodes video with libx264 and copies audio unchanged. buildFfmpegArgs first picks
 * an even output size. buildFilterGraph then takes the FIT path, which scales the whole frame
 * inside the output and pads the rest with the colour from colorToHex, or the FILL path, which
 * scales to cover the output and crops the centre. roundUpToEven keeps the scaled dimensions even.
 */
package com.github.garsario.features.video

import android.graphics.Color
import com.github.garsario.features.video.ratio.FitMode
import java.util.Locale
import app.picker2.RatioOption

/**
 * 根据输入源尺寸、目标画面比例、适配模式、背景色，生成 FFmpeg filter_complex 命令参数。
 */
object VideoRatioChangeCmdHelper {

    /**
     * 构建完整 FFmpeg 命令数组。
     *
     * @param inputPath 源文件路径
     * @param outputPath 输出文件路径
     * @param sourceWidth 源视频宽度（像素）
     * @param sourceHeight 源视频高度（像素）
     * @param targetRatio 目标比例（RatioOption），isOriginalFlag() 表示保持原始尺寸
     * @param fitMode 适配模式（FIT / FILL）
     * @param backgroundColor 适配模式下的背景填充色（ARGB int）
     * @return FFmpeg 命令参数数组
     */
    fun buildFfmpegArgs(
        inputPath: String,
        outputPath: String,
        sourceWidth: Int,
        sourceHeight: Int,
        targetRatio: RatioOption,
        fitMode: FitMode,
        backgroundColor: Int
    ): Array<String> {
        // -y and the input come first so that the filter and codec options that follow apply to
        // the output, and the output path must stay last.
        val args = mutableListOf<String>()
        args += "-y"
        args += "-i"
        args += inputPath

        // 源比例（由调用方传入宽高反推）
        val sourceAspect = sourceWidth.toFloat() / sourceHeight.toFloat()
        val targetAspect = if (targetRatio.isOriginal) sourceAspect else targetRatio.aspectRatio

        // 计算目标输出尺寸（libx264 要求宽高为偶数，用 roundUpToEven 确保满足）
        val outWidth: Int
        val outHeight: Int
        // The original ratio keeps the source size, trimmed down to even, and uses the source
        // aspect, so neither filter crops or pads more than a pixel.
        if (targetRatio.isOriginal) {
            outWidth = sourceWidth - sourceWidth % 2
            outHeight = sourceHeight - sourceHeight % 2
        } else {
            // 以较长边 1080 为基准，另一边按目标比例计算，并圆整为偶数
            val baseShort = 1080
            // Example: 16:9 (about 1.778) gives 1080 / 1.778 = 607.5, truncated to 607 and rounded
            // up to 608, so the output is 1080x608. 9:16 takes the other branch and gives
            // 608x1080, and 1:1 gives 1080x1080.
            if (targetAspect >= 1f) {
                // 宽 >= 高
                outHeight = roundUpToEven((baseShort / targetAspect).toInt())
                outWidth = roundUpToEven(baseShort)
            } else {
                outWidth = roundUpToEven((baseShort * targetAspect).toInt())
                outHeight = roundUpToEven(baseShort)
            }
        }

        // 构建 filter_complex
        val filterComplex = buildFilterGraph(
            sourceWidth, sourceHeight,
            outWidth, outHeight,
            sourceAspect, targetAspect,
            fitMode, backgroundColor
        )

        // CRF 23 with the fast preset sets the quality and speed of the video re-encode. -c:a copy
        // passes audio through as is.
        args += "-filter_complex"
        args += filterComplex
        args += "-c:v"
        args += "libx264"
        args += "-preset"
        args += "fast"
        args += "-crf"
        args += "23"
        args += "-c:a"
        args += "copy"
        args += outputPath

        return args.toTypedArray()
    }

    /**
     * 构建 filter_complex 字符串。
     */
    fun buildFilterGraph(
        sourceWidth: Int, sourceHeight: Int,
        outWidth: Int, outHeight: Int,
        sourceAspect: Float, targetAspect: Float,
        fitMode: FitMode,
        backgroundColor: Int
    ): String {
        val hexColor = colorToHex(backgroundColor)
        // The when is used as a value, so it must cover every FitMode value, and a new mode will
        // not compile until it gets a branch here.
        return when (fitMode) {
            FitMode.FIT -> buildFitFilter(sourceWidth, sourceHeight, outWidth, outHeight, sourceAspect, targetAspect, hexColor)
            FitMode.FILL -> buildFillFilter(sourceWidth, sourceHeight, outWidth, outHeight, sourceAspect, targetAspect)
        }
    }

    /**
     * 适配模式（Fit）：等比缩放后 pad 补齐。
     */
    fun buildFitFilter(
        sourceWidth: Int, sourceHeight: Int,
        outWidth: Int, outHeight: Int,
        sourceAspect: Float, targetAspect: Float,
        hexColor: String
    ): String {
        val scaledWidth: Int
        val scaledHeight: Int
        // Example: a 1920x1080 source (about 1.778) into a 1080x1080 output scales to width 1080
        // and height 1080 / 1.778 = 607, which rounds to 608, so padY = (1080 - 608) / 2 = 236 and
        // padX = 0.
        if (sourceAspect > targetAspect) {
            // 源更宽，按输出宽度适配
            scaledWidth = outWidth
            scaledHeight = (outWidth / sourceAspect).toInt()
        } else {
            // 源更高，按输出高度适配
            scaledHeight = outHeight
            scaledWidth = (outHeight * sourceAspect).toInt()
        }
        // 圆整为偶数，避免 libx264 报错
        val evenScaledW = minOf(roundUpToEven(scaledWidth), outWidth)
        val evenScaledH = minOf(roundUpToEven(scaledHeight), outHeight)
        val padX = (outWidth - evenScaledW) / 2
        val padY = (outHeight - evenScaledH) / 2

        // The [scaled] label links the scale output to the pad input. Locale.US keeps the digits
        // plain ASCII whatever the device language.
        return String.format(
            Locale.US,
            "[0:v]scale=%d:%d[scaled];[scaled]pad=%d:%d:%d:%d:%s",
            evenScaledW, evenScaledH,
            outWidth, outHeight,
            padX, padY, hexColor
        )
    }

    /**
     * 填充模式（Fill）：等比缩放后居中裁剪。
     */
    fun buildFillFilter(
        sourceWidth: Int, sourceHeight: Int,
        outWidth: Int, outHeight: Int,
        sourceAspect: Float, targetAspect: Float
    ): String {
        val scaledWidth: Int
        val scaledHeight: Int
        // Example: the same 1920x1080 source into 1080x1080 scales to height 1080 and width about
        // 1920, so cropX = (1920 - 1080) / 2 = 420 and cropY = 0.
        if (sourceAspect > targetAspect) {
            // 源更宽，按输出高度缩放，横向裁剪
            scaledHeight = outHeight
            scaledWidth = (outHeight * sourceAspect).toInt()
        } else {
            // 源更高，按输出宽度缩放，纵向裁剪
            scaledWidth = outWidth
            scaledHeight = (outWidth / sourceAspect).toInt()
        }
        // 缩放尺寸圆整为偶数，再居中裁剪到输出尺寸
        val evenScaledW = roundUpToEven(scaledWidth)
        val evenScaledH = roundUpToEven(scaledHeight)
        val cropX = (evenScaledW - outWidth) / 2
        val cropY = (evenScaledH - outHeight) / 2

        return String.format(
            Locale.US,
            "[0:v]scale=%d:%d,crop=%d:%d:%d:%d",
            evenScaledW, evenScaledH,
            outWidth, outHeight,
            cropX, cropY
        )
    }

    /**
     * Android ARGB int → FFmpeg 十六进制颜色字符串。
     */
    fun colorToHex(color: Int): String {
        // Alpha is dropped, so 0xFF336699 becomes "0x336699" and any transparency in the chosen
        // colour is ignored.
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return String.format(Locale.US, "0x%02X%02X%02X", r, g, b)
    }

    /**
     * 将值圆整为最接近的偶数（向上取偶）。
     * libx264 要求视频宽高为偶数。
     */
    fun roundUpToEven(value: Int): Int = if (value % 2 == 0) value else value + 1
}
