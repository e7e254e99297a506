package glide.audiocover

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.github.garsario.ffmpeg.audio.AudioCoverExtractor
import app.core.AppLogger
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Data fetcher that writes embedded cover art from an audio file to a temp PNG, then streams it.
 *
 * The temporary file is deleted in [loadData] once the stream has been handed over.
 */
class AudioCoverFetcher(
    private val context: Context,
    private val model: AudioCoverModel
) : DataFetcher<InputStream> {
    private var currentStream: InputStream? = null

    /** Extracts embedded album art to a temporary PNG via FFmpeg. */
    private fun extractCoverToTempFile(context: Context, audioUri: Uri): File {
        AppLogger.debug("Glide extractCover: $audioUri")
        // A null lastPathSegment just yields an "audio_cover_null" prefix; createTempFile adds a
        // unique part, so names never collide.
        val file = File.createTempFile("audio_cover_${audioUri.lastPathSegment?.replace(File.separatorChar, '_')}", ".png", context.cacheDir)

        // Success needs both the extractor's true result and the file still existing.
        if (AudioCoverExtractor.extractCoverFromAudio(context, model.audioUri, file.absolutePath)
            && file.exists()) {
            return file
        }
        // A failed extraction removes the temp file and throws, which loadData reports through
        // onLoadFailed.
        if (file.exists()) {
            file.delete()
            throw Exception("Failed to extract audio cover: $audioUri")
        }
        return file
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        var icon: File? = null
        try {
            icon = extractCoverToTempFile(context, model.audioUri)
            // Kept in a field so cleanup can close it after Glide has read the data.
            currentStream = FileInputStream(icon)
            callback.onDataReady(currentStream)
        } catch (e: Exception) {
            // Extraction and open errors both reach Glide here instead of propagating.
            callback.onLoadFailed(e)
        } finally {
            icon?.delete() // Stream already open keeps data accessible after unlink
        }
    }

    override fun cleanup() {
        // Does nothing when loading failed before a stream was opened.
        currentStream?.close()
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java
    override fun getDataSource(): DataSource = DataSource.LOCAL
}
