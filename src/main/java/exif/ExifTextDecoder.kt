package exif

/**
 * Turns an EXIF GPS value, three rationals "d/1,m/1,s/100", into text such as 31°12'34.56".
 */
object ExifTextDecoder {
    @JvmStatic
    fun str2Text(value: String): String {
        val parts = value.split(",").map { it.trim() }
        if (parts.size != 3) return value
        val (degrees, minutes, seconds) = parts.map { rational(it) ?: return value }
        return "${degrees.toLong()}°${minutes.toLong()}'${"%.2f".format(java.util.Locale.US, seconds)}\""
    }

    internal fun rational(text: String): Double? {
        val fraction = text.split("/")
        val numerator = fraction[0].toDoubleOrNull() ?: return null
        if (fraction.size == 1) return numerator
        val denominator = fraction[1].toDoubleOrNull() ?: return null
        return if (denominator == 0.0) null else numerator / denominator
    }
}
