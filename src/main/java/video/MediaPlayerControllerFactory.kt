package video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

object MediaPlayerControllerFactory {
    /** Reads the video's details; null when the uri holds no readable video. */
    fun create(context: Context, uri: Uri): MediaPlayerController? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            fun number(key: Int) = retriever.extractMetadata(key)?.toDoubleOrNull() ?: 0.0
            val duration = number(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            val frames = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            MediaPlayerController(
                duration = duration,
                width = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt(),
                height = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt(),
                rotation = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt(),
                frameRate = if (duration > 0) (frames * 1000 / duration).toInt() else 0,
                bitRate = number(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt(),
            )
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }
}
