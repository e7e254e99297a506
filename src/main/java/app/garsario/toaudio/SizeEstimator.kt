package app.garsario.toaudio

/** Estimates the size, in KiB, a cover image takes once it is saved again. */
class SizeEstimator {
    fun estimate(fileSize: Long): Int = ((fileSize + 1023) / 1024).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}
