package app.util

import java.util.Locale

object DurationFormatter {
    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 0 below zero. */
    fun format(durationMs: Long): String {
        val totalSeconds = durationMs.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
