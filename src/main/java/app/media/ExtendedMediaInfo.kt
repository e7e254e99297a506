/*
 * Extends MediaInfo with bitrate, frame rate, aspect ratio, audio presence and codec; all but
 * hasAudio are nullable, so absent values stay null.
 */
package app.media

class ExtendedMediaInfo(
    width: Int,
    height: Int,
    rotation: Int,
    fileName: String,
    duration: Long,
    mimeType: String,
    size: Long,
    dateModified: Long,
    val bitrate: Int?,
    val frameRate: Int?,
    val aspectRatio: Float?,
    val hasAudio: Boolean,
    val codec: String?
) : MediaInfo(width, height, rotation, fileName, duration, mimeType, size, dateModified) {
}
