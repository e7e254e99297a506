package app.media2

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.core.MediaStoreUris
import java.io.IOException
import java.io.OutputStream

object MediaStoreWriter {

    fun insertImage(
        contentResolver: ContentResolver,
        contentValues: ContentValues,
        payload: ByteArray?
    ): Uri? {
        return writeToUri(contentResolver, MediaStoreUris.primaryImagesUri, contentValues, payload)
    }

    fun insertVideo(
        contentResolver: ContentResolver,
        contentValues: ContentValues,
        payload: ByteArray?
    ): Uri? {
        return writeToUri(contentResolver, MediaStoreUris.primaryVideosUri, contentValues, payload)
    }

    /**
     * Low-level function to write byte array data to a MediaStore URI.
     * This function handles the core logic of inserting a new entry, writing data,
     * and updating the IS_PENDING flag on modern Android versions.
     *
     * 底层函数，用于将字节数组数据写入到 MediaStore URI。
     * 此函数处理插入新条目、写入数据以及在现代Android版本上更新 IS_PENDING 标志的核心逻辑。
     *
     * @param resolver The ContentResolver to use.            要使用的 ContentResolver。
     * @param collectionUri The base URI of the media collection (e.g., primaryImagesUri). // 媒体集合的基础URI (例如: primaryImagesUri)。
     * @param contentValues The metadata for the new media entry (name, mime type, etc.). // 新媒体条目的元数据（名称、MIME类型等）。
     * @param payload The raw byte data to write to the file.                             // 要写入文件的原始字节数据。
     * @return The [Uri] of the newly created media file, or null on failure.             // 新创建的媒体文件的 [Uri]，失败时返回 null。
     */
    private fun writeToUri(
        resolver: ContentResolver,
        collectionUri: Uri,
        contentValues: ContentValues,
        payload: ByteArray?
    ): Uri? {
        // A null payload returns before insert, so no empty row is created.
        if (payload == null) return null

        val itemUri =
            resolver.insert(collectionUri, contentValues) ?: return null

        var outputStream: OutputStream? = null
        try {
            outputStream = resolver.openOutputStream(itemUri)
            if (outputStream == null) {
                return null
            }

            outputStream.write(payload)

            // Clearing IS_PENDING after the write makes the item visible; MediaValuesBuilder marks
            // it pending on Q and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValue = ContentValues()
                contentValue.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(itemUri, contentValue, null, null)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
                // The row inserted above is deleted so a failed write leaves no entry behind.
                resolver.delete(itemUri, null, null) // 失败时删除刚刚创建的条目
            } finally {
                try {
                    outputStream?.close()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }
            // Every Exception is turned into a null result.
            return null
        } catch (t: Throwable) {
            // Errors other than exceptions still release the stream before propagating
            try {
                outputStream?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            // Non-Exception throwables close the stream and propagate without deleting the row.
            throw t
        }
        // On success the stream is closed after IS_PENDING is cleared; an IOException from close
        // reaches the caller.
        outputStream?.close()
        return itemUri
    }
}
