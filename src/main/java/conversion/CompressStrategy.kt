package conversion

/** The JPEG quality (0..100) to re-encode a picture of the given size in bytes with. */
interface CompressStrategy {
    fun quality(originalSize: Long): Int
}
