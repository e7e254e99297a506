/*
 * Reads facts about a media uri. getMediaUriInfo fills a MediaUriInfo from the file system for
 * file and scheme-less uris, or from the provider's first row otherwise. When a timed type has no
 * duration, it then reads the file itself through retrieve. getVideoMetaData starts from that info
 * and lets the file's own values replace it. The cursor and retriever helpers read absent values
 * as zero or empty instead of failing.
 */
package app.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import app.mime.MimeExtensions
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.lorretec.media.MediaUriInfo
import com.lorretec.media.VideoMetaData
import java.io.File

/** What the app knows of a media uri: its media-store row, or the file behind a file uri. */
object MediaFileUtils {

    /** A path FFmpeg can open for the uri, or null when it can't be read. */
    @JvmStatic
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        // Either argument null gives null before FFmpegKit is asked.
        if (context == null || uri == null) return null
        // The result is FFmpegKit's read parameter for the uri, not a file-system path.
        return FFmpegKitConfig.getSafParameterForRead(context, uri)
    }

    /** The media info of the uri, as getMediaUriInfo reads it. */
    @JvmStatic
    fun queryMediaInfo(context: Context, uri: Uri): MediaUriInfo? = getMediaUriInfo(context.contentResolver, uri)

    /** As queryMediaInfo, with the MIME type to assume where the store gives none. */
    @JvmStatic
    fun queryMediaInfo(context: Context, uri: Uri, mimeType: String): MediaUriInfo? =
        queryMediaInfo(context, uri)?.also { if (it.mimeType.isNullOrEmpty()) it.mimeType = mimeType }

    /** Name, size, MIME type, dates, path, duration and size in pixels of the media at the uri. */
    @JvmStatic
    fun getMediaUriInfo(resolver: ContentResolver, uri: Uri): MediaUriInfo? {
        val info = MediaUriInfo()
        // A uri with no scheme, such as one parsed from "/sdcard/a.mp4", is read as a plain file
        // path, just like a file: uri.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(uri.path ?: return null)
            // Directories and paths that don't exist give null.
            if (!file.isFile) return null
            info.displayName = file.name
            info.size = file.length()
            // File times are in milliseconds while the media store's date columns are in seconds,
            // so 1700000000123 becomes 1700000000.
            info.dateModified = file.lastModified() / 1000
            info.data = file.absolutePath
            info.path = file.absolutePath
            info.mimeType = MimeExtensions.getMimeTypeFromFilename(file.name)
        } else {
            // A provider that refuses the query with a runtime exception is handled like one that
            // returns no cursor: the method returns null.
            val cursor = try {
                resolver.query(uri, null, null, null, null)
            } catch (e: RuntimeException) {
                null
            } ?: return null
            cursor.use {
                // No row gives null; returning from inside use still closes the cursor.
                if (!it.moveToFirst()) return null
                // The helpers give 0 or an empty string for columns this provider lacks, so a
                // non-media-store provider can still supply a name and size.
                info.mediaId = it.long(MediaStore.MediaColumns._ID)
                info.displayName = it.string(MediaStore.MediaColumns.DISPLAY_NAME)
                info.size = it.long(MediaStore.MediaColumns.SIZE)
                info.mimeType = it.string(MediaStore.MediaColumns.MIME_TYPE)
                info.dateAdded = it.long(MediaStore.MediaColumns.DATE_ADDED)
                info.dateModified = it.long(MediaStore.MediaColumns.DATE_MODIFIED)
                info.dateTaken = it.long(MediaStore.MediaColumns.DATE_TAKEN)
                info.data = it.string(MediaStore.MediaColumns.DATA)
                info.path = info.data
                info.relativePath = it.string(MediaStore.MediaColumns.RELATIVE_PATH)
                info.duration = it.long(MediaStore.MediaColumns.DURATION)
                info.width = it.long(MediaStore.MediaColumns.WIDTH).toInt()
                info.height = it.long(MediaStore.MediaColumns.HEIGHT).toInt()
                info.rotation = it.long(MediaStore.MediaColumns.ORIENTATION).toInt()
            }
            // An absent MIME column reads as an empty string, hence the empty check. The
            // provider's own type is tried first, then a guess from the display name.
            if (info.mimeType.isNullOrEmpty()) {
                info.mimeType = resolver.getType(uri) ?: MimeExtensions.getMimeTypeFromFilename(info.displayName)
            }
        }
        val timed = MimeExtensions.isVideo(info.mimeType) || MimeExtensions.isAudio(info.mimeType)
        // Only audio and video are reopened, and only when the store had no positive duration. The
        // retriever's values then replace width, height and rotation too, with 0 where the file
        // lacks a key.
        if (timed && info.duration <= 0) {
            retrieve(resolver, uri) { retriever ->
                info.duration = retriever.number(MediaMetadataRetriever.METADATA_KEY_DURATION)
                info.width = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                info.height = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                info.rotation = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
            }
        }
        return info
    }

    /** The video's size, rotation, duration, bitrate and frame rate, read from the file itself. */
    @JvmStatic
    fun getVideoMetaData(context: Context, uri: Uri): VideoMetaData {
        val metaData = VideoMetaData()
        getMediaUriInfo(context.contentResolver, uri)?.let {
            metaData.displayName = it.displayName
            metaData.data = it.data
            metaData.relativePath = it.relativePath
            metaData.dateModified = it.dateModified
            metaData.size = it.size
            metaData.duration = it.duration
        }
        retrieve(context.contentResolver, uri) { retriever ->
            metaData.width = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            metaData.height = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            metaData.rotation = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
            metaData.bitRate = retriever.number(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt()
            val duration = retriever.number(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (duration > 0) metaData.duration = duration
            val frames = retriever.number(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            // Uses the duration set just above, so the file's own value wins when it has one.
            // Integer division truncates: 900 frames over 30500 ms gives 29.
            if (frames > 0 && metaData.duration > 0) metaData.frameRate = (frames * 1000 / metaData.duration).toInt()
        }
        return metaData
    }

    /**
     * Runs block only once a data source is set. Any exception, from opening or from block, is
     * dropped and leaves earlier values in place, and the retriever is released either way.
     */
    private fun retrieve(resolver: ContentResolver, uri: Uri, block: (MediaMetadataRetriever) -> Unit) {
        val retriever = MediaMetadataRetriever()
        try {
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
                retriever.setDataSource(uri.path)
                block(retriever)
            } else {
                // A null descriptor skips block. use closes the descriptor after block, which must
                // run while it is still open.
                resolver.openFileDescriptor(uri, "r")?.use {
                    retriever.setDataSource(it.fileDescriptor)
                    block(retriever)
                }
            }
        } catch (e: Exception) {
            // Unreadable media keeps what the media store said.
        } finally {
            IoUtils.closeQuietly(retriever)
        }
    }

    /**
     * Parses as a double and truncates, so "1234.5" gives 1234; a missing or non-numeric value
     * gives 0.
     */
    private fun MediaMetadataRetriever.number(key: Int): Long =
        extractMetadata(key)?.toDoubleOrNull()?.toLong() ?: 0L

    private fun Cursor.string(column: String): String {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) "" else getString(index)
    }

    private fun Cursor.long(column: String): Long {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) 0L else getLong(index)
    }
}
