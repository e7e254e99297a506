/*
 * Groups a file's tag map, optional cover art and audio stream properties.
 */
package audio.metadata

data class AudioMetadata(
    val tags: Map<String, String>,
    val coverArt: CoverArt?,
    val audioProperties: AudioProperties
)
