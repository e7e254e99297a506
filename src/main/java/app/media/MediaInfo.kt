package app.media

import com.lorretec.media.Resolution

/**
 * Only exactly 90 and 270 swap the sides. Other values, such as -90, leave them as stored.
 */
open class MediaInfo(
    val width: Int,
    val height: Int,
    val rotation: Int,
    val fileName: String,
    val duration: Long,
    val mimeType: String,
    val size: Long,
    val dateModified: Long
) {
    /**
     * Width as shown to the user: [width] and [height] are swapped
     * when [rotation] is 90 or 270.
     */
    val displayWidth: Int get() = if (rotation == 90 || rotation == 270) height else width

    /**
     * Height as shown to the user. See [displayWidth] for more details.
     */
    val displayHeight: Int get() = if (rotation == 90 || rotation == 270) width else height

    /**
     * Uses the display size, so a 1920x1080 frame rotated 90 gives 1080x1920.
     */
    val resolution: Resolution get() = Resolution(displayWidth, displayHeight)
}
