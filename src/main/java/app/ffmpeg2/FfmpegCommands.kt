/*
 * Holds string builders for FFmpeg command lines covering cover extraction, conversion, trimming,
 * speed change and video conversion, plus number formatters that produce the time and factor
 * values inside those commands. Every formatter pins a US or English locale so decimals always use
 * a dot, whatever the device locale. Paths are inserted into the commands as given, and the two
 * placeholder constants mark where callers put input and output paths.
 */
package app.ffmpeg2

import app.util.DurationFormatter
import com.lorretec.media.Resolution
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FfmpegCommands {

    fun coverArtCommand(audioPath: String, coverPath: String): String {
        // -an drops the audio and -c:v copy writes the embedded picture stream unchanged to
        // coverPath.
        return "-y -i $audioPath -an -c:v copy $coverPath"
    }

    fun convertCommand(audioPath: String, dstPath: String): String {
        return "-y -i $audioPath $dstPath"
    }

    fun trimAudioCommand(
        audioPath: String,
        outputPath: String,
        startMs: Long,
        endMs: Long,
        totalDurationMs: Long,
        isSave: Boolean = false,
    ): String {
        // isSave removes the span from startMs to endMs by joining [0,start] and [end,total].
        // Otherwise the span itself is cut out with a copied codec.
        if (isSave) {
            return "-y -i $audioPath -filter_complex " +
                    "\"[0:a]atrim=start=0:end=${formatSeconds(startMs)},asetpts=PTS-STARTPTS[a1];" +
                    "[0:a]atrim=start=${formatSeconds(endMs)}:end=${formatSeconds(totalDurationMs)},asetpts=PTS-STARTPTS[a2];" +
                    "[a1][a2]concat=n=2:v=0:a=1[out]\" -map \"[out]\" $outputPath"
        }

        return "-y -i $audioPath -ss ${formatSeconds(startMs)} -t ${formatSeconds(endMs - startMs)} -acodec copy $outputPath"
    }

    /**
     * A single atempo stage is limited here to factors between 0.5 and 2.0, so larger or smaller
     * speeds are split into a chain. For example, 5.0 gives "atempo=2.0,atempo=2.0,atempo=1.25",
     * and 0.2 gives "atempo=0.5,atempo=0.5,atempo=0.8".
     */
    fun atempoFilter(speed: Float): String {
        val filters = StringBuilder()
        var remainingSpeed = speed

        while (remainingSpeed > 2.0) {
            filters.append("atempo=2.0,")
            remainingSpeed /= 2.0f
        }
        while (remainingSpeed < 0.5) {
            filters.append("atempo=0.5,")
            remainingSpeed /= 0.5f
        }
        filters.append("atempo=${formatDecimal(remainingSpeed)}")

        return filters.toString()
    }

    /**
     * Zero gives "0", and anything else gives three decimals, e.g. 1500 gives "1.500".
     * A dot is always used as the decimal separator.
     */
    fun formatSeconds(ms: Long): String {
        if (ms == 0L) {
            return "0"
        }
        val seconds = ms / 1000.0F
        return DecimalFormat("0.000", DecimalFormatSymbols(Locale.US)).format(seconds)
    }

    fun formatDuration(ms: Long): String {
        return DurationFormatter.format(ms)
    }

    fun formatOneDecimal(value: Float): String {
        // Always one decimal with a dot, because Locale.ENGLISH is fixed.
        return "%.1f".format(Locale.ENGLISH, value)
    }

    /**
     * Up to two decimals, and trailing zeros are dropped, for example 2.0 gives "2" and 1.25 gives
     * "1.25".
     */
    fun formatDecimal(value: Float): String {
        return DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(value)
    }

    /**
     * Video timestamps are scaled by 1/speed while audio tempo is scaled by speed, so both streams
     * change length together. For example, speed 2 gives setpts=0.5*PTS and atempo=2.
     */
    fun speedCommand(videoPath: String, dstPath: String, speed: Float): String {
        val filter = "[0:v]setpts=${formatDecimal(1 / speed)}*PTS[v];[0:a]atempo=${formatDecimal(speed)}[a]"
        return "-y -i $videoPath -filter_complex $filter -map [v] -map [a] $dstPath"
    }

    /**
     * For "3gp", the video is scaled down to fit within 704x576, keeping its aspect ratio, padded
     * to centre it, and encoded as H.263 with 8 kHz mono AMR-NB audio. For "mkv", it is encoded
     * with OpenH264 at 8M and AAC audio. Any other extension is left for FFmpeg to infer from
     * dstPath.
     */
    fun convertVideoCommand(videoPath: String, dstPath: String, extension: String = ""): String {
        if (extension == "3gp") {
            val resolution = Resolution(704, 576)
            val scaledVideo =
                "scale=w=${resolution.widthValue}:h=${resolution.heightValue}:force_original_aspect_ratio=decrease,pad=${resolution.widthValue}:${resolution.heightValue}:(ow-iw)/2:(oh-ih)/2"
            return "-y -i $videoPath -c:v h263 -vf \"$scaledVideo\" -c:a libopencore_amrnb -ar 8000 -ac 1 -b:a 12.2k $dstPath"
        }
        if (extension == "mkv") {
            return "-y -i $videoPath -c:v libopenh264 -b:v 8M -maxrate 8M -bufsize 16M -c:a aac -b:a 128k -pix_fmt yuv420p $dstPath"
        }
        return "-y -i $videoPath $dstPath"
    }

    fun trimVideoCommand(
        videoPath: String,
        dstPath: String,
        totalDurationMs: Long,
        startMs: Long,
        endMs: Long,
        isSave: Boolean = false,
    ): String {
        val startS = FfmpegCommands.formatSeconds(startMs)
        val endS = FfmpegCommands.formatSeconds(endMs)
        val totalS = FfmpegCommands.formatSeconds(totalDurationMs)
        val duration = FfmpegCommands.formatSeconds(endMs - startMs)

        // isSave cuts video and audio separately into the parts before startMs and after endMs and
        // joins both pairs into one stream each.
        if (isSave) {
            return "-y -i $videoPath -filter_complex \"[0:v]trim=start=0:end=$startS,setpts=PTS-STARTPTS[v1];[0:a]atrim=start=0:end=$startS,asetpts=PTS-STARTPTS[a1];[0:v]trim=start=$endS:end=$totalS,setpts=PTS-STARTPTS[v2];[0:a]atrim=start=$endS:end=$totalS,asetpts=PTS-STARTPTS[a2];[v1][a1][v2][a2]concat=n=2:v=1:a=1[out][aout]\" -map \"[out]\" -map \"[aout]\" $dstPath"
        }
        // With -ss and -t placed before -i, they apply to the input, and both streams are then
        // copied without re-encoding.
        return "-ss $startS -t $duration -y -i $videoPath -vcodec copy -acodec copy $dstPath"
    }

    const val VCODEC_FLAG: String = "-vcodec"
    const val ACODEC_FLAG: String = "-acodec"
    const val COPY_CODEC: String = "copy"

    /**
     * AudioConversionRunner, AudioTagArgsBuilder and AudioTrimTask put these literal tokens where
     * the input and output paths belong.
     */
    const val INPUT_PLACEHOLDER: String = "{in}"
    const val OUTPUT_PLACEHOLDER: String = "{out}"
}
