package app.ffmpeg

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.arthenica.ffmpegkit.FFmpegKitConfig

/**
 * Utility for resolving file paths from URIs.
 */
object MediaPathResolver {
    /**
     * Get file path from URI, handling different URI schemes (file, content).
     *
     * @param context Application context
     * @param uri URI of the media file
     * @return File path string, or null if path cannot be resolved
     */
    fun resolvePath(
        context: Context,
        uri: Uri,
    ): String? {
        // Only the file and content schemes resolve. Any other scheme, or a null one, yields null.
        return when {
            // file:// URI - direct path
            uri.scheme == "file" -> uri.path
            // content:// URI - use MediaStore or DocumentsContract
            uri.scheme == "content" -> {
                when {
                    // MediaStore URIs are tried before document URIs. Anything else falls back to
                    // reading the _data column directly.
                    isMediaUri(uri) -> getMediaStorePath(context, uri)
                    DocumentsContract.isDocumentUri(context, uri) -> getDocumentPath(context, uri)
                    else -> queryDataColumn(context, uri)
                }
            }
            else -> null
        }
    }

    /**
     * Get file path suitable for FFmpeg, handling Android Q+ scoped storage.
     * On Android Q+ the SAF parameter is always returned; on older versions it is
     * the fallback when no direct path can be resolved.
     *
     * @param context Application context
     * @param uri URI of the media file
     * @return File path or SAF string for FFmpeg
     */
    fun resolveFilePath(
        context: Context,
        uri: Uri,
    ): String {
        // From Q on, a direct path is never attempted, and the SAF parameter is returned even when
        // a path exists.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FFmpegKitConfig.getSafParameterForRead(context, uri)
        } else {
            // Before Q, the direct path wins. The SAF parameter is used only when that path
            // resolves to null.
            resolvePath(context, uri) ?: FFmpegKitConfig.getSafParameterForRead(context, uri)
        }
    }

    /**
     * Check if URI is from MediaStore (media authority).
     */
    private fun isMediaUri(uri: Uri): Boolean = uri.authority == "media"

    /**
     * Get file path from MediaStore URI.
     */
    private fun getMediaStorePath(
        context: Context,
        uri: Uri,
    ): String? = queryDataColumn(context, uri)

    /**
     * Get file path from DocumentsContract URI.
     */
    private fun getDocumentPath(
        context: Context,
        uri: Uri,
    ): String? {
        val docId = DocumentsContract.getDocumentId(uri)
        return when (uri.authority) {
            "com.android.externalstorage.documents" -> {
                // The ID is read as type:path, e.g. "primary:DCIM/a.mp4" becomes the external
                // storage path plus "/DCIM/a.mp4". Only the text between the first and second
                // colon is kept, and non-primary volumes give null.
                val split = docId.split(":")
                if (split.size >= 2) {
                    val type = split[0]
                    val path = split[1]
                    if ("primary".equals(type, ignoreCase = true)) {
                        "${Environment.getExternalStorageDirectory().path}/$path"
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            "com.android.providers.downloads.documents" -> {
                val downloadId = docId
                // The whole document ID is appended as one path segment of the public downloads
                // URI.
                val contentUri = Uri.parse("content://downloads/public_downloads")
                val destUri = contentUri.buildUpon().appendPath(downloadId).build()
                queryDataColumn(context, destUri)
            }
            "com.android.providers.media.documents" -> {
                // The ID is read as type:id, e.g. "video:42" queries the video table for _id 42.
                // Unknown types return null from the whole function.
                val split = docId.split(":")
                if (split.size >= 2) {
                    val type = split[0]
                    val id = split[1]
                    val contentUri =
                        when (type) {
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> return null
                        }
                    queryDataColumn(context, contentUri, "_id=?", arrayOf(id))
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Query _data column from ContentResolver (legacy way to get file path).
     */
    private fun queryDataColumn(
        context: Context,
        uri: Uri,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
    ): String? {
        // Only the first row is read. Any failure, including a missing _data column, gives null.
        return try {
            context.contentResolver
                .query(
                    uri,
                    arrayOf(MediaStore.MediaColumns.DATA),
                    selection,
                    selectionArgs,
                    null,
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                        cursor.getString(columnIndex)
                    } else {
                        null
                    }
                }
        } catch (e: Exception) {
            null
        }
    }
}
