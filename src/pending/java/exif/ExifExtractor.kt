/*
 * Reads EXIF tags through ExifReader from a file descriptor, path, content URI or stream and
 * copies them into a TrackInfo, with the GPS tags in a nested GeoInfo. fromUri opens a stream and
 * hands it to fromStream, while the other entry points build an ExifReader directly; all of them
 * pass the reader to readExifInfo. Missing text tags become empty strings and unparsable numbers
 * become 0. Reader failures are printed and turned into a null result.
 */
package exif

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.mime.TrackInfo
import media.ExifReader
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.InputStream

class ExifExtractor : MetadataExtractor {

    /**
     * A null value makes the !! throw, which is caught like a bad number: "3" gives 3, but null or
     * "abc" prints the stack trace and gives default.
     */
    private fun parseIntOr(value: String?, default: Int): Int {
        try {
            return Integer.parseInt(value!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return default
    }

    override fun fromFileDescriptor(fileDescriptor: FileDescriptor): TrackInfo? {
        return try {
            readExifInfo(ExifReader(fileDescriptor))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun fromPath(path: String): TrackInfo? {
        return try {
            readExifInfo(ExifReader(path))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun fromUri(resolver: ContentResolver, uri: Uri): TrackInfo? {
        return try {
            // On API 29 and later, MediaStore.setRequireOriginal asks for the unredacted file,
            // since the media provider may otherwise strip location tags.
            val safeUri =
                if (Build.VERSION.SDK_INT >= 29) {
                    MediaStore.setRequireOriginal(uri)
                } else {
                    uri
                }
            // use closes the stream once fromStream returns; only FileNotFoundException is caught
            // here, because fromStream already turns read errors into null.
            resolver.openInputStream(safeUri!!)!!.use { fromStream(it) }
        } catch (exc: FileNotFoundException) {
            exc.printStackTrace()
            null
        }
    }

    override fun fromStream(inputStream: InputStream): TrackInfo? {
        return try {
            readExifInfo(ExifReader(inputStream))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Does not catch, so a throwing ExifReader call escapes to the caller; the entry points above
     * wrap it. Each tag is fetched by name under a fixed field mapping.
     */
    fun readExifInfo(exifReader: ExifReader): TrackInfo {
        val trackInfo = TrackInfo()
        val geoInfo = TrackInfo.GeoInfo()

        trackInfo.bitDepth = parseIntOr(exifReader.getAttribute("Orientation"), 0)
        trackInfo.title = exifReader.getAttribute("DateTime") ?: ""
        trackInfo.artist = exifReader.getAttribute("Make") ?: ""
        trackInfo.album = exifReader.getAttribute("Model") ?: ""
        trackInfo.flags = exifReader.getAttribute("Flash") ?: ""
        trackInfo.comment = exifReader.getAttribute("FlashEnergy") ?: ""
        trackInfo.width = parseIntOr(exifReader.getAttribute("ImageWidth"), 0)
        trackInfo.height = parseIntOr(exifReader.getAttribute("ImageLength"), 0)

        geoInfo.latitude = exifReader.getAttribute("GPSLatitude") ?: ""
        geoInfo.longitude = exifReader.getAttribute("GPSLongitude") ?: ""
        geoInfo.altitude = exifReader.getAttribute("GPSAltitude") ?: ""
        geoInfo.altitudeUnit = exifReader.getAttribute("GPSAltitudeRef") ?: ""
        geoInfo.latitudeRef = exifReader.getAttribute("GPSLatitudeRef") ?: ""
        geoInfo.longitudeRef = exifReader.getAttribute("GPSLongitudeRef") ?: ""
        geoInfo.altitudeRef = exifReader.getAttribute("GPSTimeStamp") ?: ""
        geoInfo.altitudeSuffix = exifReader.getAttribute("GPSDateStamp") ?: ""

        trackInfo.genre = exifReader.getAttribute("ExposureTime") ?: ""
        trackInfo.year = exifReader.getAttribute("ApertureValue") ?: ""
        trackInfo.composer = exifReader.getAttribute("ISOSpeed") ?: ""
        trackInfo.copyright = exifReader.getAttribute("PhotographicSensitivity") ?: ""
        trackInfo.encoder = exifReader.getAttribute("DateTimeDigitized") ?: ""
        trackInfo.publisher = exifReader.getAttribute("SubSecTime") ?: ""
        trackInfo.producer = exifReader.getAttribute("SubSecTimeOriginal") ?: ""
        trackInfo.director = exifReader.getAttribute("SubSecTimeDigitized") ?: ""
        trackInfo.whiteBalance = exifReader.getAttribute("WhiteBalance") ?: ""
        trackInfo.focalLength = exifReader.getAttribute("FocalLength") ?: ""
        trackInfo.remark = exifReader.getAttribute("GPSProcessingMethod") ?: ""

        // GeoInfo is filled separately and attached last, so the result always carries a details
        // object even when the file has no GPS tags.
        trackInfo.details = geoInfo
        return trackInfo
    }
}
