package app.mime

import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * Maps file extensions and MIME types of the media the app handles, and tells their kind.
 */
object MimeExtensions {
    /** Extension to MIME type; the first extension of a MIME type is the one it maps back to. */
    private val types = linkedMapOf(
        "mp3" to "audio/mpeg", "m4a" to "audio/mp4", "aac" to "audio/aac", "wav" to "audio/x-wav",
        "flac" to "audio/flac", "ogg" to "audio/ogg", "opus" to "audio/opus", "wma" to "audio/x-ms-wma",
        "amr" to "audio/amr", "ac3" to "audio/ac3", "aiff" to "audio/aiff", "mp4" to "video/mp4",
        "mkv" to "video/x-matroska", "mov" to "video/quicktime", "avi" to "video/x-msvideo",
        "webm" to "video/webm", "3gp" to "video/3gpp", "3g2" to "video/3gpp2", "flv" to "video/x-flv",
        "wmv" to "video/x-ms-wmv", "ts" to "video/mp2t", "mpeg" to "video/mpeg", "gif" to "image/gif",
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "webp" to "image/webp"
    )
    private val aliases = mapOf("audio/mp3" to "mp3", "audio/wav" to "wav", "audio/x-flac" to "flac",
        "audio/x-m4a" to "m4a", "video/avi" to "avi", "video/x-mpeg" to "mpeg")

    /** The extension, without the dot, for a MIME type; "" when it is unknown. */
    @JvmStatic
    fun getExtension(mimeType: String?): String {
        val mime = mimeType?.lowercase(Locale.ROOT) ?: return ""
        return types.entries.firstOrNull { it.value == mime }?.key ?: aliases[mime]
            ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: ""
    }

    @JvmStatic
    fun getMimeTypeFromExtension(extension: String?): String {
        val ext = extension?.removePrefix(".")?.lowercase(Locale.ROOT) ?: ""
        return types[ext] ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    /** The MIME type for a file name, by its extension. */
    @JvmStatic
    fun getMimeTypeFromFilename(filename: String?): String =
        getMimeTypeFromExtension(filename?.substringAfterLast('.', "") ?: "")

    @JvmStatic
    fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video/") == true

    @JvmStatic
    fun isAudio(mimeType: String?): Boolean = mimeType?.startsWith("audio/") == true

    @JvmStatic
    fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true
}
