package com.lorretec.utils

import java.util.Locale

/**
 * Human-readable file sizes, in units that step by 1024: 1536 gives "1.5 KB".
 */
object FileSizeFormatter {
    private val units = arrayOf("KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(sizeBytes: Long): String {
        if (sizeBytes < 1024) return "$sizeBytes B"
        var value = sizeBytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
