package app.mime

import exif.ExifTextDecoder

/**
 * EXIF GPS coordinates, three rationals "d/1,m/1,s/100", as decimal degrees.
 */
object GpsCoordinate {
    @JvmStatic
    fun toDouble(value: String): Double {
        val parts = value.split(",").map { ExifTextDecoder.rational(it.trim()) ?: return 0.0 }
        if (parts.size != 3) return 0.0
        return parts[0] + parts[1] / 60 + parts[2] / 3600
    }
}
