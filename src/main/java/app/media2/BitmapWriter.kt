/*
 * Compresses a Bitmap payload into an output stream as PNG, WEBP or JPEG depending on mimeType,
 * with PNG always at quality 100. release recycles the bitmap, so it must come after writeTo.
 */
package app.media2

import android.graphics.Bitmap
import app.core.AppLogger
import app.core.Payload
import app.util.FileSizes
import java.io.FileOutputStream
import java.io.OutputStream

internal class BitmapWriter (
    payload: Bitmap,
    val mimeType: String,
    val quality: Int = 100,
) : Payload<Bitmap>(payload) {
    override fun writeTo(outputStream: OutputStream): Long {
        if (mimeType == "image/png") {
            payload.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        } else if (mimeType == "image/webp") {
            payload.compress(Bitmap.CompressFormat.WEBP, quality, outputStream)
        } else {
            payload.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        }
        // A byte count is returned only for file streams, read from the file channel's size; any
        // other stream yields 0.
        if (outputStream is FileOutputStream) {
            val size: Long = outputStream.channel.size()
            AppLogger.debug("RemoveMetadataTransfer channelSize: $size, format: ${
                FileSizes.formatSize(
                    size
                )
            }")
            return size
        }
        return 0
    }

    override fun release() {
        payload.recycle()
    }
}
