package glide.audiocover

import android.net.Uri

/**
 * Glide model for extracting album covers from audio files.
 *
 * @property audioUri Source audio file URI.
 */
data class AudioCoverModel(val audioUri: Uri) {
    /**
     * Equality still comes from audioUri alone, which the loader uses as the cache key.
     */
    override fun toString(): String = "GlideAudioCover(audioUri=$audioUri)"
}
