package conversion

/** Keeps small pictures nearly as they are and squeezes large ones harder: 95 up to 500 KB, 85 up to 2 MB, else 70. */
class DefaultCompressStrategy : CompressStrategy {
    override fun quality(originalSize: Long): Int = when {
        originalSize <= 500 * 1024 -> 95
        originalSize <= 2 * 1024 * 1024 -> 85
        else -> 70
    }
}
