/*
 * Reads media metadata: EXIF orientation as clockwise degrees, and video duration in milliseconds.
 * Image rotation is read from a content stream when MediaStoreUris.isAtLeastAndroid10 is true,
 * otherwise from a path that MediaFileUtils resolves. Failures are caught and give 0 instead of
 * throwing.
 */
package app.util

import android.content.Context
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.core.AppLogger
import app.core.MediaStoreUris
import java.io.InputStream

object MediaMetadataUtils {

    fun getImageRotation(context: Context, imageUri: Uri): Int {
        var rotation = 0
        try {
            // The `use` block closes the stream once ExifInterface has been built from it.
            val exif: ExifInterface = if (MediaStoreUris.isAtLeastAndroid10()) {
                val stream = context.contentResolver.openInputStream(imageUri)!!
                stream.use { ExifInterface(it) }
            } else {
                // On older releases EXIF is read from a filesystem path resolved from the URI.
                val path = MediaFileUtils.getPathFromUri(context, imageUri)
                ExifInterface(path)
            }

            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)

            // Only the three pure rotations map to degrees. Normal, undefined, flipped and
            // transposed values all give 0; for example, ORIENTATION_ROTATE_270 gives 270.
            rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rotation
    }

    /**
     * Uses the same mapping as getImageRotation but reads a file path directly. An unreadable file
     * prints its stack trace and yields 0.
     */
    fun getImageRotationFromPath(path: String): Int {
        var rotation = 0
        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rotation
    }

    fun getVideoDuration(context: Context, videoUri: Uri): Long {
        var durationInMillis = 0L
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, videoUri)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Duration is a decimal string in milliseconds; for example, "12500" becomes 12500. A
            // missing or non-numeric value gives 0.
            durationInMillis = time?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            AppLogger.error("MediaMetadataUtils Error retrieving video metadata: ${e.message}")
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return durationInMillis
    }

    // Always returns an empty string; the stream is not read.
    fun getPathFromStream(stream: InputStream?): String {
        return ""
    }
}
