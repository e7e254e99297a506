/*
 * Produces two FFmpeg argument lists for a two-pass GIF encode. The first reads the frames
 * matching filenamePattern in inputFrameDir and writes a palette image to palettePath. The second
 * reads the same frames plus that palette and writes the GIF. Both passes use the same fps, size
 * and scale flags, so the palette is built from the frames it is applied to, and the first list
 * must be run before the second.
 */
package gif.palette

import com.github.calranix.gif.GIFOutputQuality
import androidx.core.math.MathUtils
import java.util.Locale

/**
 * Builds FFmpeg arguments for the palettegen and paletteuse passes of GIF encoding,
 * tuned by [GIFOutputQuality].
 */
object FfmpegGifArgs {
    /**
     * Clamps fps to 0.1..120 and prints one decimal in English locale so FFmpeg always sees a dot,
     * e.g. 10f gives "10", 12.5f gives "12.5", 200f gives "120".
     */
    private fun formatFps(fps: Float): String {
        val clamped = MathUtils.clamp(fps, 0.1f, 120f)
        val formatted = String.format(Locale.ENGLISH, "%.1f", clamped)
        return if (formatted.endsWith(".0")) formatted.dropLast(2) else formatted
    }

    fun buildArgs(
        inputFrameDir: String,
        outputGif: String,
        palettePath: String,
        scaleWidth: Int,
        scaleHeight: Int,
        fps: Float = 10f,
        loopCount: Int = 0,
        outputQuality: GIFOutputQuality,
        filenamePattern: String,
    ): Pair<List<String>, List<String>> {
        // Higher quality keeps more palette colours and uses error-diffusion dithering; LOW uses
        // 64 colours, no dither and cheaper bilinear scaling.
        val (maxColors, dither, scaleFlags) = when (outputQuality) {
            GIFOutputQuality.HIGH -> Triple(256, "floyd_steinberg", "lanczos")
            GIFOutputQuality.MEDIUM -> Triple(128, "bayer:bayer_scale=3", "lanczos")
            GIFOutputQuality.LOW -> Triple(64, "none", "bilinear")
        }

        val vfInput = "$inputFrameDir/$filenamePattern"
        val fpsStr = formatFps(fps)

        val w = scaleWidth
        val h = scaleHeight

        val palettegenArgs = listOf(
            "-y",
            "-framerate", fpsStr,
            "-i", vfInput,
            "-vf", "format=rgba,fps=$fpsStr,scale=$w:$h:flags=$scaleFlags,palettegen=max_colors=$maxColors",
            palettePath,
        )

        // Input 0 is the frames and input 1 the palette, which paletteuse takes as its second pad.
        val paletteUseArgs = listOf(
            "-y",
            "-framerate", fpsStr,
            "-i", vfInput,
            "-i", palettePath,
            "-filter_complex",
            "[0:v]format=rgba,fps=$fpsStr,scale=$w:$h:flags=$scaleFlags[x];" +
            "[x][1:v]paletteuse=dither=$dither",
            "-loop", loopCount.toString(),
            outputGif,
        )

        return palettegenArgs to paletteUseArgs
    }
}
