package app.ffmpeg

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import com.arthenica.ffmpegkit.FFprobeKit
import org.json.JSONObject

/**
 * Utility functions for extracting media information from video files.
 */
object MediaInfoUtils {
    /**
     * Get raw FFprobe JSON information for a video file.
     *
     * @param context Application context
     * @param videoUri URI of the video file
     * @return JSONObject containing media information, or null if failed
     */
    fun getVideoRawInfo(
        context: Context,
        videoUri: Uri,
    ): JSONObject? =
        try {
            // The SAF lookup sits inside the try, so a failure there also yields null.
            val inputPath = FfmpegCommands.getSafReadParameter(context, videoUri)
            val session = FFprobeKit.getMediaInformation(inputPath)
            // Any null along the chain gives null instead of an exception. The value is parsed
            // again from its string form into a new JSONObject.
            session?.mediaInformation?.allProperties?.let { JSONObject(it.toString()) }
        } catch (e: Exception) {
            AppLogger.error("getVideoRawInfo error: ${e.message}")
            null
        }

    /**
     * Check if video has audio stream.
     *
     * @param context Application context
     * @param videoUri URI of the video file
     * @return true if video has audio stream, false otherwise
     */
    fun hasAudioStream(
        context: Context,
        videoUri: Uri,
    ): Boolean {
        // Unlike the other URI helpers, this SAF lookup is outside any try, so its exceptions
        // reach the caller.
        val inputPath = FfmpegCommands.getSafReadParameter(context, videoUri)
        return hasAudioStream(inputPath)
    }

    /**
     * Check if video has audio stream by file path.
     *
     * @param path File path of the video
     * @return true if video has audio stream, false otherwise
     */
    fun hasAudioStream(path: String): Boolean =
        try {
            val session = FFprobeKit.getMediaInformation(path)
            // A stream matches when u() equals "audio", ignoring case. A null u() counts as no
            // match, and a null list gives false.
            session?.mediaInformation?.streams?.any { stream ->
                stream.type?.equals("audio", ignoreCase = true) == true
            } ?: false
        } catch (e: Exception) {
            AppLogger.error("hasAudioStream error: ${e.message}")
            false
        }

    /**
     * Get audio codec of video file.
     *
     * @param context Application context
     * @param videoUri URI of the video file
     * @return Audio codec string (e.g., "aac", "mp3"), or null if no audio or failed
     */
    fun getAudioCodec(
        context: Context,
        videoUri: Uri,
    ): String? =
        try {
            val inputPath = FfmpegCommands.getSafReadParameter(context, videoUri)
            val session = FFprobeKit.getMediaInformation(inputPath)
            // Only the first matching stream is used, so a file with several audio streams reports
            // the first one's e() value.
            session?.mediaInformation?.streams?.firstOrNull { stream ->
                stream.type?.equals("audio", ignoreCase = true) == true
            }?.codec
        } catch (e: Exception) {
            AppLogger.error("getAudioCodec error: ${e.message}")
            null
        }

    /**
     * Parse video stream bitrate from raw JSON info.
     *
     * @param jsonObject Raw FFprobe JSON object
     * @return Video bitrate in bps, or null if not found
     */
    fun parseVideoBitrate(jsonObject: JSONObject): Long? {
        return try {
            // A missing streams array returns null directly.
            val streams = jsonObject.optJSONArray("streams") ?: return null
            for (i in 0 until streams.length()) {
                val stream = streams.optJSONObject(i) ?: continue
                // Only the first video stream is checked. A missing or non-numeric bit_rate there
                // returns null without looking at later streams.
                if (stream.optString("codec_type") == "video") {
                    val br = stream.optString("bit_rate")
                    return if (br.isNotEmpty()) br.toLongOrNull() else null
                }
            }
            null
        } catch (e: Exception) {
            AppLogger.error("parseVideoBitrate error: ${e.message}")
            null
        }
    }

    /**
     * Parse audio stream bitrate from raw JSON info.
     *
     * @param jsonObject Raw FFprobe JSON object
     * @return Audio bitrate in bps, or null if not found
     */
    fun parseAudioBitrate(jsonObject: JSONObject): Long? {
        return try {
            val streams = jsonObject.optJSONArray("streams") ?: return null
            for (i in 0 until streams.length()) {
                val s = streams.optJSONObject(i) ?: continue
                // The same rule as for video applies: the first audio stream decides, e.g.
                // "128000" gives 128000 and "N/A" gives null.
                if (s.optString("codec_type") == "audio") {
                    val br = s.optString("bit_rate")
                    return if (br.isNotEmpty()) br.toLongOrNull() else null
                }
            }
            null
        } catch (e: Exception) {
            AppLogger.error("parseAudioBitrate error: ${e.message}")
            null
        }
    }

    /**
     * Parse total format bitrate from raw JSON info.
     *
     * @param jsonObject Raw FFprobe JSON object
     * @return Total bitrate in bps, or null if not found
     */
    fun parseTotalBitrate(jsonObject: JSONObject): Long? =
        try {
            // This reads the container-level bit_rate under format, not per-stream values.
            val format = jsonObject.optJSONObject("format") ?: return null
            val br = format.optString("bit_rate")
            if (br.isNotEmpty()) br.toLongOrNull() else null
        } catch (e: Exception) {
            AppLogger.error("parseTotalBitrate error: ${e.message}")
            null
        }
}
