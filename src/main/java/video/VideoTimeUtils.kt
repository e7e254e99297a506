package video

import app.util.UiUtils
import java.util.Locale

/** Sizes and time labels of the trim screens. */
object VideoTimeUtils {
    /** The largest size of the video's shape inside the container; null for an empty size. */
    fun fitSize(videoWidth: Int, videoHeight: Int, containerWidth: Int, containerHeight: Int): IntArray? =
        UiUtils.scaleToFit(videoWidth, videoHeight, containerWidth, containerHeight)

    /** For example 65300 ms gives "01:05.3". */
    fun formatTime(timeMs: Long): String? {
        val tenths = timeMs.coerceAtLeast(0) / 100
        return String.format(Locale.ENGLISH, "%02d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10)
    }

    /** Seconds with one decimal: 5500 ms gives "5.5". */
    fun formatSeconds(timeMs: Long): Any = String.format(Locale.ENGLISH, "%.1f", timeMs / 1000.0)
}
