/*
 * Part of the device stand-ins for tests (see MediaStoreProvider): what the device would know of
 * a media file, read with Debian's ffprobe.
 */
package stubs.media

import org.json.JSONObject
import java.io.File

data class MediaFacts(
    val durationMs: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val rotation: Int = 0,
    val bitrate: Long = 0,
    val hasAudio: Boolean = false,
    val hasVideo: Boolean = false,
    /** Codec of the first audio stream, such as "mp3" or "vorbis". */
    val audioCodec: String? = null,
    val hasCover: Boolean = false,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
)

object MediaProbe {
    fun probe(file: File): MediaFacts {
        if (!file.isFile || file.length() == 0L) return MediaFacts()
        val json = JSONObject(ffprobe(file) ?: return MediaFacts())
        val format = json.optJSONObject("format") ?: JSONObject()
        val streams = json.optJSONArray("streams")
        val all = (0 until (streams?.length() ?: 0)).map { streams!!.getJSONObject(it) }
        val video = all.firstOrNull { it.optString("codec_type") == "video" && it.optJSONObject("disposition")?.optInt("attached_pic") != 1 }
        val tagSets = listOfNotNull(format.optJSONObject("tags")) + all.mapNotNull { it.optJSONObject("tags") }
        fun tag(name: String) = tagSets.firstNotNullOfOrNull { tags ->
            tags.keys().asSequence().firstOrNull { it.equals(name, true) }?.let { tags.getString(it) }
        }
        val rotation = video?.optJSONObject("tags")?.optString("rotate")?.toIntOrNull()
            ?: video?.optJSONArray("side_data_list")?.optJSONObject(0)?.optInt("rotation")?.let { (-it + 360) % 360 } ?: 0
        return MediaFacts(
            durationMs = (format.optString("duration").toDoubleOrNull()?.times(1000))?.toLong() ?: 0,
            width = video?.optInt("width") ?: 0,
            height = video?.optInt("height") ?: 0,
            rotation = rotation,
            bitrate = format.optString("bit_rate").toLongOrNull() ?: 0,
            hasAudio = all.any { it.optString("codec_type") == "audio" },
            hasVideo = video != null,
            audioCodec = all.firstOrNull { it.optString("codec_type") == "audio" }?.optString("codec_name"),
            hasCover = all.any { it.optJSONObject("disposition")?.optInt("attached_pic") == 1 },
            title = tag("title"),
            artist = tag("artist"),
            album = tag("album"),
        )
    }

    private fun ffprobe(file: File): String? {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json", "-show_format", "-show_streams",
            file.absolutePath).redirectErrorStream(false).start()
        val out = process.inputStream.bufferedReader().readText()
        return if (process.waitFor() == 0 && out.trim().startsWith("{")) out else null
    }
}
