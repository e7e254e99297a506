/*
 * Pairs one source video Uri with the conversion parameters for it.
 */
package app.audio.batch

import android.net.Uri

data class VideoToAudioBundle(
    val video: Uri,
    val params: BatchVideoToAudioParams
)
