/*
 * Adds no fields or behavior to MediaInfo; every argument passes straight to its constructor.
 */
package app.media

class BasicMediaInfo(
    width: Int,
    height: Int,
    rotation: Int,
    fileName: String,
    duration: Long,
    mimeType: String,
    size: Long,
    dateModified: Long
) : MediaInfo(width, height, rotation, fileName, duration, mimeType, size, dateModified) {

}
