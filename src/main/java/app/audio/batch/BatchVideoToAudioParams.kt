/*
 * Holds one batch job's trim range, sample rate, output format, quality, bitrate and base name,
 * and turns them into an ffmpeg argument list for one input video and one output path.
 * getFfmpegArgs adds arguments in a fixed order: overwrite flag, input, optional trim, stream
 * selection, sample rate, per-format codec, optional bitrate, and the output path last.
 * formatTimestamp renders millisecond offsets as ffmpeg time strings for the trim options, and
 * effectiveDuration gives the expected output length.
 */
package app.audio.batch

import com.github.garsario.ffmpeg.data.AudioConvertFormat

import java.util.Locale

data class BatchVideoToAudioParams(
    val duration: Long,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 0L,
    val outputFormat: AudioConvertFormat,
    val baseName: String,
    val sampleRate: String,
    val bitrate: Int = 0,
    val quality: String
) {
    fun getFfmpegArgs(inputVideoPath: String, outputAudioPath: String): List<String> {
        val args = mutableListOf<String>()

        args += "-y"

        args += "-i"
        args += inputVideoPath

        // A start of 0 adds no seek; placed after the input, -ss applies to the output rather than
        // to input demuxing.
        if (startTimeMs > 0) {
            args += "-ss"
            args += formatTimestamp(startTimeMs)
        }

        // With the default end of 0 no limit is added, and the clip runs to the end; start 5000
        // and end 12500 give -t 00:00:07.500.
        if (endTimeMs > startTimeMs) {
            args += "-t"
            args += formatTimestamp(endTimeMs - startTimeMs)
        }

        // Keeps only the first audio stream of the input.
        args += "-map"
        args += "0:a:0"

        args += "-vn"

        if (sampleRate.isNotEmpty()) {
            args += "-ar"
            args += sampleRate
        }

        when (outputFormat) {
            AudioConvertFormat.MP3 -> {
                args += "-c:a"
                args += "libmp3lame"
                if (quality.isNotEmpty()) {
                    args += "-q:a"
                    args += quality
                }
            }

            AudioConvertFormat.AAC -> {
                args += "-c:a"
                args += "aac"
            }

            AudioConvertFormat.WAV -> {
                args += "-c:a"
                args += "pcm_s16le"
            }

            AudioConvertFormat.FLAC -> {
                args += "-c:a"
                args += "flac"
                if (quality.isNotEmpty()) {
                    args += "-compression_level"
                    args += quality
                }
            }

            AudioConvertFormat.WMA -> {
                args += "-c:a"
                args += "wmav2"
            }

            AudioConvertFormat.M4A -> {
                args += "-c:a"
                args += "aac"
            }

            AudioConvertFormat.OGG -> {
                args += "-c:a"
                args += "libvorbis"
                if (quality.isNotEmpty()) {
                    args += "-q:a"
                    args += quality
                }
            }

            AudioConvertFormat.AC3 -> {
                args += "-c:a"
                args += "ac3"
            }
        }

        // A non-empty quality suppresses the bitrate for every format, including those whose
        // branch never uses quality.
        if (bitrate > 0 && quality.isEmpty()) {
            args += "-b:a"
            args += "${bitrate}k"
        }

        args += outputAudioPath

        return args
    }

    /**
     * 3723045 ms gives 3723 s, so 1 h, 2 min, 3 s and 45 ms, "01:02:03.045"; hours do not wrap at
     * 24.
     */
    fun formatTimestamp(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val millis = ms % 1000

        // Whole seconds omit the fraction, so 7000 ms gives "00:00:07".
        return if (millis == 0L) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis)
        }
    }

    // Length of the selected range, or the full duration when no range is set
    val effectiveDuration: Long get() = if (endTimeMs > startTimeMs) endTimeMs - startTimeMs else duration
}
