/*
 * Part of the device stand-ins for tests (see MediaStoreProvider): Android's media framework
 * answers for a file or uri from that file's real ffprobe values. Installed for every test through
 * robolectric.properties; MediaPlayer gets the same answers from MediaFramework.install().
 */
package stubs.media

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.io.FileDescriptor
import java.nio.file.Files
import java.nio.file.Paths

@Implements(MediaMetadataRetriever::class)
class ProbingMediaMetadataRetriever {
    private var facts: MediaFacts? = null
    private var file: File? = null

    @Implementation
    fun setDataSource(path: String) {
        use(File(path))
    }

    @Implementation
    fun setDataSource(context: Context, uri: Uri) {
        use(MediaFramework.fileOf(context, uri) ?: throw IllegalArgumentException("No file for $uri"))
    }

    @Implementation
    fun setDataSource(fd: FileDescriptor) {
        use(MediaFramework.fileOf(fd) ?: throw IllegalArgumentException("Unknown file descriptor"))
    }

    @Implementation
    fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        // Offset and length are ignored and the whole file behind the descriptor is probed,
        // whereas Android reads only that range.
        setDataSource(fd)
    }

    private fun use(source: File) {
        if (!source.isFile) throw IllegalArgumentException("No such file: $source")
        file = source
        facts = MediaProbe.probe(source)
    }

    @Implementation
    fun extractMetadata(keyCode: Int): String? {
        val f = facts ?: return null
        return when (keyCode) {
            MediaMetadataRetriever.METADATA_KEY_DURATION -> f.durationMs.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> f.width.takeIf { f.hasVideo }?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> f.height.takeIf { f.hasVideo }?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> f.rotation.toString()
            MediaMetadataRetriever.METADATA_KEY_BITRATE -> f.bitrate.toString()
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO -> if (f.hasAudio) "yes" else null
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO -> if (f.hasVideo) "yes" else null
            // The type comes from the file name through the app's MimeExtensions, not from the
            // file's content as Android's retriever does.
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE -> app.mime.MimeExtensions.getMimeTypeFromFilename(file?.name)
            MediaMetadataRetriever.METADATA_KEY_TITLE -> f.title
            MediaMetadataRetriever.METADATA_KEY_ARTIST -> f.artist
            MediaMetadataRetriever.METADATA_KEY_ALBUM -> f.album
            else -> null
        }
    }

    @Implementation
    fun release() {
        facts = null
    }

    @Implementation
    fun close() {
        release()
    }
}

object MediaFramework {
    /** Makes MediaPlayer prepare any file or uri with the duration ffprobe reads from it. */
    fun install(context: Context) {
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val name = source.javaClass.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            val file = if (name.startsWith("/")) File(name) else fileOf(context, Uri.parse(name))
            file?.takeIf { it.isFile }?.let { ShadowMediaPlayer.MediaInfo(MediaProbe.probe(it).durationMs.toInt(), 0) }
        }
    }

    /** The file behind a file uri, a path, or a media-store uri. */
    fun fileOf(context: Context, uri: Uri): File? = when (uri.scheme) {
        null, ContentResolver.SCHEME_FILE -> uri.path?.let { File(it) }
        else -> context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use {
            if (it.moveToFirst()) File(it.getString(0)) else null
        }
    }

    /** The file an open descriptor reads, through the process's /proc entry. */
    fun fileOf(fd: FileDescriptor): File? = try {
        val field = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
        File(Files.readSymbolicLink(Paths.get("/proc/self/fd/${field.getInt(fd)}")).toString())
    } catch (e: Exception) {
        null
    }
}
