package app.core

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.mime.MimeExtensions
import java.io.File

object FileUtils {
    /** The media-store collections the picker lists. */
    @JvmField val imagesUri: Uri = MediaStoreUris.imagesUri
    @JvmField val videosUri: Uri = MediaStoreUris.videosUri
    @JvmField val audioUri: Uri = MediaStoreUris.audioUri
    @JvmField val filesUri: Uri = MediaStore.Files.getContentUri("external")

    /**
     * Copies a file into shared storage under relativePath (such as "Music/App") as displayName,
     * in the media collection its MIME type belongs to; null when that fails.
     */
    @JvmStatic
    fun saveFileToMediaStore(resolver: ContentResolver, file: File, relativePath: String, displayName: String): Uri? {
        val values = MediaValues.fromFile(file, relativePath, displayName, null) ?: return null
        val mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        val collection = when {
            MimeExtensions.isVideo(mimeType) -> MediaStoreUris.primaryVideosUri
            MimeExtensions.isAudio(mimeType) -> MediaStoreUris.primaryAudioUri
            MimeExtensions.isImage(mimeType) -> MediaStoreUris.primaryImagesUri
            else -> MediaStore.Files.getContentUri("external")
        }
        val uri = resolver.insert(collection, values) ?: return null
        return try {
            resolver.openOutputStream(uri)!!.use { output -> file.inputStream().use { it.copyTo(output) } }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
            }
            uri
        } catch (e: Exception) {
            AppLogger.error("saveFileToMediaStore failed: ${e.message}")
            resolver.delete(uri, null, null)
            null
        }
    }

    /**
     * A path in folderPath for fileName that no file takes yet: the name itself, else the name with
     * " (1)", " (2)", ... up to maxTries before the extension.
     */
    @JvmStatic
    fun getUniquePath(folderPath: String, fileName: String, maxTries: Int): String {
        val folder = File(folderPath)
        folder.mkdirs()
        val dot = fileName.lastIndexOf('.')
        val base = if (dot > 0) fileName.substring(0, dot) else fileName
        val ext = if (dot > 0) fileName.substring(dot) else ""
        var file = File(folder, fileName)
        var n = 1
        while (file.exists() && n <= maxTries) {
            file = File(folder, "$base ($n)$ext")
            n++
        }
        return file.absolutePath
    }

    /** Removes the media from the media store, and so from the device; false when nothing was removed. */
    @JvmStatic
    fun deleteUri(resolver: ContentResolver, uri: Uri): Boolean = try {
        resolver.delete(uri, null, null) > 0
    } catch (e: Exception) {
        AppLogger.error("deleteUri failed: ${e.message}")
        false
    }
}
