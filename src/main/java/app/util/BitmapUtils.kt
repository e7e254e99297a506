package app.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Utility per la gestione e manipolazione di file Bitmap e immagini.
 *
 * Fornisce funzionalità per:
 * - Rilevamento rotazione EXIF
 * - Conversioni formato compressione
 * - Salvataggio bitmap su file
 * - Scala e adattamento dimensioni immagine
 * - Gestione flip e rotazioni personalizzate
 */
object BitmapUtils {

    // ============================================================================
    // Costanti - Estensioni file
    // ============================================================================

    private const val EXTENSION_JPG = "jpg"
    private const val EXTENSION_JPEG = "jpeg"
    private const val EXTENSION_PNG = "png"
    private const val EXTENSION_WEBP = "webp"

    // ============================================================================
    // Conversioni Formato
    // ============================================================================

    /**
     * Converte un CompressFormat nell'estensione file corrispondente.
     */
    fun getExtension(format: Bitmap.CompressFormat): String {
        // Any format not listed here falls back to "jpg".
        return when (format) {
            Bitmap.CompressFormat.JPEG -> EXTENSION_JPG
            Bitmap.CompressFormat.PNG -> EXTENSION_PNG
            Bitmap.CompressFormat.WEBP -> EXTENSION_WEBP
            else -> EXTENSION_JPG
        }
    }

    /**
     * Converte un CompressFormat nel MIME type corrispondente.
     */
    fun getMimeType(format: Bitmap.CompressFormat): String {
        return when (format) {
            Bitmap.CompressFormat.JPEG -> "image/jpeg"
            Bitmap.CompressFormat.PNG -> "image/png"
            Bitmap.CompressFormat.WEBP -> "image/webp"
            else -> "image/*"
        }
    }

    // ============================================================================
    // Metadata EXIF
    // ============================================================================

    /**
     * Legge l'attributo di orientamento EXIF e restituisce i gradi di rotazione.
     *
     * @return Gradi di rotazione: 0, 90, 180 o 270
     */
    fun getExifRotation(contentResolver: ContentResolver, uri: Uri): Int {
        // If the resolver returns no stream, the result is 0. The stream is closed on every return
        // path.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            val exifRotation = ExifInterface(inputStream).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the plain rotation orientations are mapped. Mirrored or transposed values give
            // 0.
            return when (exifRotation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }

        return 0
    }

    // ============================================================================
    // Gestione File
    // ============================================================================

    /**
     * Determina il formato di compressione dall'estensione file.
     * Supporta: .png (PNG), .webp (WEBP o WEBP_LOSSLESS), default (JPEG)
     */
    fun getCompressFormat(file: File): Bitmap.CompressFormat {
        // The extension is compared case-insensitively, so "IMG.PNG" gives PNG. Files with no
        // extension or an unknown one get JPEG.
        return when (file.extension.lowercase()) {
            EXTENSION_PNG -> Bitmap.CompressFormat.PNG
            EXTENSION_WEBP -> {
                // Lossless WebP exists only from API 30. Earlier releases use the older WEBP
                // constant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                else
                    Bitmap.CompressFormat.WEBP
            }
            EXTENSION_JPG, EXTENSION_JPEG -> Bitmap.CompressFormat.JPEG
            else -> Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * Copia il contenuto di un file in un altro file.
     */
    fun copyFile(sourceFile: File, targetFile: File) {
        // Throws IllegalArgumentException if the source is missing. The target is created or
        // overwritten, but its parent directory must already exist.
        require(sourceFile.exists()) { "Source file not exists" }

        sourceFile.inputStream().use { input ->
            targetFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    // ============================================================================
    // Manipolazione Bitmap - Rotazione
    // ============================================================================

    /**
     * Ruota una bitmap per l'angolo specificato.
     */
    fun rotateBitmap(source: Bitmap, rotationAngle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)

        // With an angle of 0, the result can be the source bitmap itself. Don't recycle the source
        // without checking that the two are different objects.
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    /**
     * Ruota un file immagine e lo sovrascrive in formato PNG.
     */
    fun rotateImageFile(file: File, degree: Int): Boolean {
        if (!file.exists()) return false

        try {
            // decodeFile returns null for unreadable data. The exception that follows is caught
            // and the method returns false.
            val src = BitmapFactory.decodeFile(file.absolutePath)

            // Applica rotazione
            val matrix = Matrix()
            // A 90 or 270 degree turn swaps the dimensions: 400x300 becomes 300x400.
            matrix.postRotate(degree.toFloat())
            val rotated = Bitmap.createBitmap(
                src,
                0,
                0,
                src.width,
                src.height,
                matrix,
                true
            )

            // Salva risultato
            FileOutputStream(file).use { fos ->
                rotated.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }

            src.recycle()
            rotated.recycle()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // ============================================================================
    // Salvataggio Bitmap
    // ============================================================================

    /**
     * Salva una bitmap su file con il formato determinato dall'estensione.
     */
    fun saveBitmap(bitmap: Bitmap, outputFile: File, quality: Int = 100) {
        // The format follows the file extension, as in getCompressFormat. Quality runs from 0 to
        // 100 and has no effect for PNG.
        val compressFormat = getCompressFormat(outputFile)
        FileOutputStream(outputFile).use { fos ->
            bitmap.compress(compressFormat, quality, fos)
        }
    }

    /**
     * Salva una bitmap su file con un formato specifico.
     */
    fun saveBitmapWithFormat(
        bitmap: Bitmap,
        outputFile: File,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100
    ) {
        FileOutputStream(outputFile).use { fos ->
            bitmap.compress(format, quality, fos)
        }
    }

    // ============================================================================
    // Scala e Adattamento Dimensioni
    // ============================================================================

    /**
     * Scala una bitmap alle dimensioni target (stiramento immagine).
     */
    fun stretchBitmap(src: Bitmap?, targetWidth: Int, targetHeight: Int): Bitmap? {
        return scaleBitmap(src, targetWidth, targetHeight, false)
    }

    /**
     * Ridimensiona una bitmap preservando l'aspect ratio.
     */
    fun fitBitmap(src: Bitmap?, targetWidth: Int, targetHeight: Int): Bitmap? {
        return scaleBitmap(src, targetWidth, targetHeight, true)
    }

    /**
     * Scala una bitmap con un metodo specifico per essere adatta alle dimensioni target.
     */
    fun scaleBitmap(
        src: Bitmap?,
        targetWidth: Int,
        targetHeight: Int,
        fitInside: Boolean = true
    ): Bitmap? {
        // Returns null for a null or recycled source and for any target size of zero or less.
        if (src == null || src.isRecycled || targetWidth <= 0 || targetHeight <= 0) return null

        // Ottimizzazione: se dimensioni uguali, ritorna immediatamente
        if (src.width == targetWidth && src.height == targetHeight) return src

        val sourceWidth = src.width.toFloat()
        val sourceHeight = src.height.toFloat()

        val targetWidthF = targetWidth.toFloat()
        val targetHeightF = targetHeight.toFloat()

        var scaleX = targetWidthF / sourceWidth
        var scaleY = targetHeightF / sourceHeight

        // Se fitInside, scegli il fattore di scala minore per preservare l'aspect ratio
        if (fitInside) {
            // Example: 800x600 into 400x400 gives scaleX 0.5 and scaleY 0.667. Fit uses 0.5 for
            // both, giving 400x300. Stretch keeps both, giving 400x400.
            val scale = minOf(scaleX, scaleY)
            scaleX = scale
            scaleY = scale
        }

        val matrix = Matrix()
        matrix.setScale(scaleX, scaleY)

        return try {
            Bitmap.createBitmap(
                src,
                0,
                0,
                src.width,
                src.height,
                matrix,
                true
            )
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    // ============================================================================
    // Trasformazioni Bitmap
    // ============================================================================

    /**
     * Applica rotazione e flip a una bitmap.
     */
    fun transformBitmap(
        src: Bitmap,
        rotationAngle: Float,
        horizontalFlip: Boolean,
        verticalFlip: Boolean
    ): Bitmap {
        val matrix = Matrix()

        // Ottimizzazione: solo se trasformazioni necessarie
        if (rotationAngle == 0f && !verticalFlip && !horizontalFlip) return src

        if (rotationAngle != 0f) matrix.postRotate(rotationAngle)

        val sx = if (horizontalFlip) -1f else 1f
        val sy = if (verticalFlip) -1f else 1f

        // postScale runs after the rotation, so a flip mirrors the already rotated image.
        // createBitmap moves the transformed bounds back to the origin, so a negative scale does
        // not push the content off the canvas.
        if (sx != 1f || sy != 1f) matrix.postScale(sx, sy)

        return Bitmap.createBitmap(
            src,
            0,
            0,
            src.width,
            src.height,
            matrix,
            true
        )
    }
}
