/*
 * Supplies the full audio and video conversion target lists straight from their enum entries, and
 * turns a MIME type into a file extension for display.
 */
package app.convert.ui

import app.mime.MimeExtensions
import com.github.garsario.ffmpeg.data.AudioConvertFormat
import com.github.garsario.ffmpeg.data.VideoConvertFormat

object ConvertFormatProvider {
    fun getAudioFormats() : List<AudioConvertFormat>{
        return AudioConvertFormat.entries
    }
    fun getVideoFormats() : List<VideoConvertFormat>{
        return VideoConvertFormat.entries
    }
    fun getDefaultAudioFormats() : List<AudioConvertFormat>{
        return AudioConvertFormat.entries
    }
    // Uses the known extension for the MIME type, else the subtype after "/", else "".
    fun toExtension(mime: String): String {
        val ext = MimeExtensions.getExtension(mime)
        if (ext.isNotEmpty())  return ext
        val index = mime.indexOf("/")
        // When no known extension exists, "video/x-abc" gives "x-abc", while "video/" or a string
        // with no slash gives an empty string.
        return if (index != -1 && index + 1 < mime.length) {
            mime.substring(index + 1)
        } else {
            ""
        }
    }

}
