/*
 * Supplies the per-format choices for audio conversion: the overall bitrate range, fixed-bitrate
 * lists, VBR quality lists with localized labels, the MIME type for cover art, and the output
 * folder under app-private storage. Each lookup is a when with no else branch, so it must name
 * every V2AAudioFormat value to compile, and a new format has to be added to each of them. VBR
 * lists are rebuilt from Resources on every call, so their labels follow the current locale.
 */
package app.garsario.toaudio

import android.content.Context
import android.content.res.Resources
import android.util.Range
import com.github.garsario.R
import com.github.garsario.audio.toaudio.AudioVbrQuality
import com.github.garsario.audio.toaudio.V2AAudioFormat
import java.io.File

object ToAudioConfig {
    /**
     * Subfolder name under Context.filesDir, used by getOutputDirectory.
     */
    internal const val DIR_NAME = "toaudio"

    internal const val QUALITY_WORST = "WORST"
    internal const val QUALITY_MEDIUM = "MEDIUM"
    internal const val QUALITY_BEST = "BEST"

    /**
     * android.util.Range is inclusive at both ends, so 8 and 320 are both allowed; the lower bound
     * is also reused as the first AAC fixed bitrate.
     */
    private val BITRATE_RANGE = Range(8, 320)

    /**
     * Levels run from "5", labelled high quality, down to "0", labelled low; only the labelled
     * entries carry text, the rest have an empty label, and "3" is the recommended default.
     */
    private fun getAacVbrQualities(resources: Resources): List<AudioVbrQuality> {
        return listOf(
            AudioVbrQuality("5", resources.getString(R.string.cl_high_quality)),
            AudioVbrQuality("4", ""),
            AudioVbrQuality("3", resources.getString(R.string.cl_medium_quality), recommend = true),
            AudioVbrQuality("2", ""),
            AudioVbrQuality("1", ""),
            AudioVbrQuality("0", resources.getString(R.string.cl_low_quality)),
        )
    }

    /**
     * The MP3 order is the opposite of AAC: "0" is the high-quality end and "9" the low one, each
     * with an approximate kbps span, and "4" is recommended.
     */
    private fun getMp3VbrQualities(resources: Resources): List<AudioVbrQuality> {
        return listOf(
            AudioVbrQuality("0", "220-260Kbps ${resources.getString(R.string.cl_high_quality)}"),
            AudioVbrQuality("1", "190-250Kbps"),
            AudioVbrQuality("2", "170-210Kbps"),
            AudioVbrQuality("3", "150-195Kbps"),
            AudioVbrQuality(
                "4",
                "140-185Kbps ${resources.getString(R.string.cl_medium_quality)}",
                recommend = true
            ),
            AudioVbrQuality("5", "120-150Kbps"),
            AudioVbrQuality("6", "100-130Kbps"),
            AudioVbrQuality("7", "80-120Kbps"),
            AudioVbrQuality("8", "70-105Kbps"),
            AudioVbrQuality("9", "45-85Kbps ${resources.getString(R.string.cl_low_quality)}"),
        )
    }

    /**
     * The OGG scale runs from "10", the highest, down to "-1", the lowest, each with an
     * approximate kbps figure; "3" is recommended.
     */
    private fun getOggVbrQualities(resources: Resources): List<AudioVbrQuality> {
        return listOf(
            AudioVbrQuality("10", "~600Kbps ${resources.getString(R.string.cl_high_quality)}"),
            AudioVbrQuality("9", "~500Kbps"),
            AudioVbrQuality("8", "~400Kbps"),
            AudioVbrQuality("7", "~320Kbps"),
            AudioVbrQuality("6", "~256Kbps"),
            AudioVbrQuality("5", "~192Kbps"),
            AudioVbrQuality("4", "~160Kbps"),
            AudioVbrQuality("3", "~128Kbps ${resources.getString(R.string.cl_medium_quality)}", recommend = true),
            AudioVbrQuality("2", "~96Kbps"),
            AudioVbrQuality("1", "~80Kbps"),
            AudioVbrQuality("0", "~64Kbps ${resources.getString(R.string.cl_low_quality)}"),
            AudioVbrQuality("-1", "~45Kbps"),
        )
    }

    fun getBitrateRange(): Range<Int> {
        return BITRATE_RANGE
    }

    /**
     * An empty list (FLAC, WAV) means no fixed-bitrate choice is offered. The AAC list starts at
     * BITRATE_RANGE.lower, so 8 kbps is its first entry.
     */
    fun getCbrBitrates(audioFormat: V2AAudioFormat): List<Int> {
        return when (audioFormat) {
            V2AAudioFormat.MP3 -> listOf(32, 64, 128, 256, 320)
            V2AAudioFormat.AAC -> listOf(BITRATE_RANGE.lower, 32, 64, 128, 160, 224, 264)
            V2AAudioFormat.WMA -> listOf(32, 64, 128, 256, 320)
            V2AAudioFormat.FLAC -> emptyList()
            V2AAudioFormat.WAV -> emptyList()
            V2AAudioFormat.AC3 -> listOf(32, 64, 112, 192, 320, 448, 640)
            V2AAudioFormat.OGG -> listOf(32, 64, 128, 256, 320)
        }
    }

    /**
     * FLAC, WAV and OGG get PNG covers; MP3, AAC, WMA and AC3 get JPEG.
     */
    fun getCoverMimeType(audioFormat: V2AAudioFormat): String {
        return when (audioFormat) {
            V2AAudioFormat.MP3 -> "image/jpeg"
            V2AAudioFormat.AAC -> "image/jpeg"
            V2AAudioFormat.WMA -> "image/jpeg"
            V2AAudioFormat.FLAC -> "image/png"
            V2AAudioFormat.WAV -> "image/png"
            V2AAudioFormat.AC3 -> "image/jpeg"
            V2AAudioFormat.OGG -> "image/png"
        }
    }

    /**
     * Only MP3, AAC and OGG have VBR levels; an empty list means VBR is not offered for that
     * format.
     */
    fun getVbrQualities(res: Resources, audioFormat: V2AAudioFormat): List<AudioVbrQuality> {
        return when (audioFormat) {
            V2AAudioFormat.MP3 -> getMp3VbrQualities(res)
            V2AAudioFormat.AAC -> getAacVbrQualities(res)
            V2AAudioFormat.WMA -> emptyList()
            V2AAudioFormat.FLAC -> emptyList()
            V2AAudioFormat.WAV -> emptyList()
            V2AAudioFormat.AC3 -> emptyList()
            V2AAudioFormat.OGG -> getOggVbrQualities(res)
        }
    }

    /**
     * The folder and any missing parents are created on first use; the same File path is returned
     * whether it existed before or not.
     */
    fun getOutputDirectory(context: Context): File {
        return File(context.filesDir, DIR_NAME).also { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }
}
