/*
 * Prepares a cover image for embedding into an audio file of a given output format. prepareCover
 * picks a target extension from the format, reads the image bounds without decoding pixels, and
 * returns the original file when both the extension and the size already fit. Otherwise it decodes
 * the image, scales it down in proportion if it is too large, and passes it to saveCover.
 * saveCover writes a timestamped file into the output directory through saveJpeg or savePng.
 * codecFor separately maps an image filename to an encoder name.
 */
package app.garsario.toaudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.core.AppLogger
import app.files.FilenameWrapper
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

object CoverHelper {

    /**
     * Keys are upper-case format names; a format that is missing here, or given in another case,
     * falls back to png at the lookup below.
     */
    private val AUDIO_COVER_EXTENSIONS = mapOf(
        "MP3" to "jpg",
        "AAC" to "jpg",
        "M4A" to "jpg",
        "WMA" to "jpg",
        "AC3" to "jpg",
        "FLAC" to "png",
        "OGG" to "png",
        "WAV" to "png"
    )

    private val IMAGE_CODECS = mapOf(
        "jpg" to "mjpeg",
        "jpeg" to "mjpeg",
        "png" to "png"
    )

    /**
     * Returns coverFile unchanged when both extension and size already fit. Returns null when
     * there is no cover or it cannot be read, decoded or written. Otherwise it writes a new file into the
     * output directory.
     */
    fun prepareCover(context: Context, coverFile: File?, outputFormat: String): File? {
        if (coverFile == null) {
            return null
        }

        // The lookup is case-sensitive, so "mp3" is not found and gets "png".
        val targetExt = AUDIO_COVER_EXTENSIONS[outputFormat] ?: "png"
        val currentExt = FilenameWrapper(coverFile.name).extension

        val dimensions = readImageSize(coverFile) ?: run {
            AppLogger.error("无法获取封面尺寸: ${coverFile.absolutePath}")
            return null
        }

        val width = dimensions.first
        val height = dimensions.second

        // This is the limit on the longer side: 1000 px for JPEG and 1500 for PNG. targetExt can
        // only be jpg or png, so the else branch is not reached.
        val coverConstraint = when (targetExt.lowercase()) {
            "jpg", "jpeg" -> 1000
            "png" -> 1500
            else -> Int.MAX_VALUE
        }

        // For example, a 1200x800 cover.jpg for MP3 has a matching format, but 1200 > 1000, so it
        // is re-encoded at 1000x666.
        val formatMatch = currentExt.equals(targetExt, ignoreCase = true)
        val sizeMatch = width <= coverConstraint && height <= coverConstraint
        if (formatMatch && sizeMatch) {
            AppLogger.debug("封面格式和尺寸已符合要求: $currentExt, ${width}x$height")
            return coverFile
        }

        // The full pixel decode happens only when the file has to be rewritten.
        val bitmap = BitmapFactory.decodeFile(coverFile.absolutePath) ?: run {
            AppLogger.error("无法解码封面图片: ${coverFile.absolutePath}")
            return null
        }

        val processedBitmap = if (sizeMatch) {
            bitmap
        } else {
            scaleBitmap(bitmap, coverConstraint)
        }

        val fileSize = coverFile.length()
        val estimatedSize = SizeEstimator().estimate(fileSize)
        val outputFile = saveCover(
            context = context,
            bitmap = processedBitmap,
            outputExt = targetExt,
            estimatedSize = estimatedSize
        )


        // Both bitmaps are freed after the write. The identity check avoids recycling the same
        // object twice when no scaling took place.
        bitmap.recycle()
        if (processedBitmap != bitmap) {
            processedBitmap.recycle()
        }

        AppLogger.debug("封面处理完成: ${outputFile?.absolutePath}")
        return outputFile
    }

    /**
     * Only the header is decoded (inJustDecodeBounds), so no pixel memory is allocated; an
     * unreadable or non-image file leaves the sizes non-positive, which gives null.
     */
    private fun readImageSize(coverFile: File): Pair<Int, Int>? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(coverFile.absolutePath, options)
        val width = options.outWidth
        val height = options.outHeight
        return if (width > 0 && height > 0) width to height else null
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio, e.g. 3000x2000 with
     * 1500 gives scale 0.5 and 1500x1000; toInt truncation can drop a pixel from the shorter side.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val imageSize = max(originalWidth, originalHeight)

        // Returns the input object itself when it already fits, which the identity check in
        // prepareCover relies on.
        if (imageSize <= maxSize) {
            return bitmap
        }

        // 计算缩放后的尺寸（等比例缩放）
        val scale = maxSize.toFloat() / imageSize.toFloat()
        val newWidth = (originalWidth * scale).toInt()
        val newHeight = (originalHeight * scale).toInt()

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    private fun saveCover(
        context: Context,
        bitmap: Bitmap,
        outputExt: String,
        estimatedSize: Int
    ): File? {
        val outputDir = ToAudioConfig.getOutputDirectory(context)
        val coverFileName = "cover_${System.currentTimeMillis()}.$outputExt"
        val coverFile = File(outputDir, coverFileName)

        // saveJpeg and savePng catch and log their own write errors and report them as false, which
        // gives null. This handler logs the unsupported-extension error and rethrows it to the caller.
        try {
            val saved = when (outputExt.lowercase()) {
                "jpg", "jpeg" -> {
                    saveJpeg(bitmap, coverFile)
                }
                "png" -> {
                    savePng(bitmap, coverFile)
                }
                else -> {
                    throw IllegalArgumentException("不支持的封面格式: $outputExt")
                }
            }
            // A false result from either writer turns into a null result for prepareCover.
            if (!saved) return null
        } catch (e: Exception) {
            AppLogger.error("保存封面失败: ${e.message}")
            throw e
        }

        return coverFile
    }

    /**
     * Lower-cases the extension, then maps jpg or jpeg to mjpeg; any other extension, or none,
     * gives png.
     */
    fun codecFor(filename: String): String {
        val ext = FilenameWrapper(filename).extension.lowercase()
        return IMAGE_CODECS[ext] ?: "png"
    }

    /**
     * Writes at JPEG quality 90; true only means that no exception was thrown while opening,
     * writing or closing the stream.
     */
    private fun saveJpeg(bitmap: Bitmap, file: File): Boolean {
        return try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            }
            true
        } catch (e: Exception) {
            AppLogger.error("保存JPEG失败: ${e.message}")
            false
        }
    }

    /**
     * PNG is lossless, so the encoder ignores the quality value of 100.
     */
    private fun savePng(bitmap: Bitmap, file: File): Boolean {
        return try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            true
        } catch (e: Exception) {
            AppLogger.error("保存PNG失败: ${e.message}")
            false
        }
    }
}
