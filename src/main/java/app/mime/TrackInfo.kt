/*
 * Holds one media item's metadata in mutable fields, mostly empty strings or zero by default, and
 * works out display values from them on every read: flag bits, a focal length in millimetres, and
 * whether the lowest flag bit is set. Nothing is cached, so changing flags or focalLength changes
 * what the derived getters return next. The nested GeoInfo keeps GPS fields as raw strings. It
 * passes them to ExifTextDecoder for text and to GpsCoordinate for numeric degrees.
 */
package app.mime

import android.text.TextUtils
import exif.ExifTextDecoder

class TrackInfo {
    var bitDepth: Int = 0
    var artist: String = ""
    var album: String = ""
    var comment: String = ""
    var flags: String = ""
    var title: String = ""
    var width: Int = 0
    var height: Int = 0
    var details: GeoInfo = GeoInfo()
    var genre: String = ""
    var year: String = ""
    var composer: String = ""
    var copyright: String = ""
    var encoder: String = ""
    var publisher: String = ""
    var producer: String = ""
    var director: String = ""
    var lyricist: String = ""
    var focalLength: String = ""
    var remark: String = ""

    val defaultText: String
        get() {
            return ""
        }

    // Binary digits of the flags value, least significant bit first.
    val flagBits: String
        get() {
            // Empty flags skip parsing. A non-numeric value throws, is printed, and falls through
            // to the empty result.
            if (!TextUtils.isEmpty(flags)) {
                try {
                    val d = flags.toInt()
                    // Reversing puts bit 0 at index 0, so index i is bit i; e.g. "6" becomes
                    // "110", reversed to "011".
                    return StringBuilder(Integer.toBinaryString(d)).reverse().toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return ""
        }

    // Converts a rational "numerator/denominator" value into millimetres.
    val focalLengthMm: String
        get() {
            try {
                if (focalLength.contains("/")) {
                    val parts = focalLength.split("/")
                    // Only an exact two-part split is converted, e.g. "35/10" gives "3.5 mm".
                    // Values without a slash, with extra slashes, or that fail to parse all return
                    // "".
                    if (parts.size == 2) {
                        val number = parts[0].toFloat()
                        val denominator = parts[1].toFloat()
                        return (number / denominator).toString() + " mm"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

    val isFlagSet: Boolean
        get() {
            val bits = flagBits
            // True only when bit 0 of flags is 1: "5" gives true, while "6", empty or unparsable
            // flags give false.
            return bits.length > 0 && '1' == bits[0]
        }

    class GeoInfo {
        var latitude: String = ""
        var longitude: String = ""
        var altitude: String = ""
        var altitudeUnit: String = ""
        var latitudeRef: String = ""
        var longitudeRef: String = ""
        var altitudeRef: String = ""
        var altitudeSuffix: String = ""

        /**
         * Both latitude and longitude must be non-empty; altitude is not checked.
         */
        fun hasCoordinates(): Boolean {
            return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
        }

        fun getLatitudeText(): String {
            return ExifTextDecoder.str2Text(latitude)
        }

        fun getLongitudeText(): String {
            return ExifTextDecoder.str2Text(longitude)
        }

        fun getLatitudeDegrees(): Double {
            return GpsCoordinate.toDouble(latitude)
        }

        fun getLongitudeDegrees(): Double {
            return GpsCoordinate.toDouble(longitude)
        }
    }

}
