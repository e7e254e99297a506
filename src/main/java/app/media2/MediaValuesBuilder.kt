/*
 * Builds the ContentValues that describe a new image, video or audio entry for MediaStore. A
 * caller gets an instance from create, chains setters for size, dates, dimensions, orientation and
 * duration, and then calls build, which picks columns by MIME type and SDK level. From Android 10
 * the values carry RELATIVE_PATH and mark the row pending; MediaStoreWriter.writeToUri clears
 * IS_PENDING after writing the bytes. Below Android 10 the row is pointed at a physical file path
 * through DATA instead.
 */
package app.media2

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.core.AppLogger
import app.core.FilePaths
import app.mime.MimeExtensions

/**
 * A unified builder for ContentValues of different media types (images, videos, audios).
 * It automatically handles platform-specific logic for different Android versions.
 *
 *
 * 一个统一的构建器，用于为不同的媒体类型（图片、视频、音频）构建 ContentValues。
 * 它会根据不同的 Android 版本，自动处理平台特定的逻辑。
 *
 *
 *
 *  * For Images: width, height, orientation are written.
 *  *
 *  *
 *  * 针对图片：写入 width, height, orientation
 *  *
 *
 *  * For Videos: width, height, duration are written (orientation on Android 10+).
 *  *
 *  *
 *  * 针对视频：写入 width, height, duration（Android 10 及以上还写入 orientation）
 *  *
 *
 *  * For Audios: duration is written.
 *  *
 *  *
 *  * 针对音频：写入 duration
 *  *
 *
 *  *
 *
 * @param relativePath The relative path where the file should be saved (e.g., Environment.DIRECTORY_PICTURES). // 保存文件的相对路径 (例如: Environment.DIRECTORY_PICTURES)。
 * @param displayName  The file name to be displayed (without path).      // 在 MediaStore 中显示的文件名（不含路径）。
 * @param mimeType     The MIME type of the file.                          // 文件的MIME类型。
 */
class MediaValuesBuilder private constructor(
    private val relativePath: String,
    private val displayName: String,
    private val mimeType: String,
    private var size: Long = 0,
    private var dateAdded: Long = 0,
    private var dateModified: Long = 0,
    private var dateTaken: Long = 0,
    private var width: Int = 0,
    private var height: Int = 0,
    private var orientation: Int = 0,
    private var duration: Long = 0,
) {

    /**
     * Every row starts with title and display name, both set to displayName, plus the MIME type;
     * the remaining columns depend on which setters ran and on the SDK level.
     */
    fun build(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.TITLE, displayName)
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

        // All unset or non-positive dates share this one timestamp and are stored back into the
        // fields, so a second build reuses them. DATE_ADDED and DATE_MODIFIED are written in
        // seconds, for example 1234567 ms becomes 1234.
        val now = System.currentTimeMillis()
        if (dateAdded <= 0) {
            dateAdded = now
        }
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded / 1000)
        if (dateModified <= 0) {
            dateModified = now
        }
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified / 1000)

        // Size is left out when it is zero or negative, rather than written as 0.
        if (size > 0) {
            contentValues.put(MediaStore.MediaColumns.SIZE, size)
        }
        // DATE_TAKEN stays in milliseconds. From Android 10 it is written for any MIME type;
        // before that it is written only for images and videos, under the image column key.
        if (dateTaken <= 0) {
            dateTaken = now
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
        } else {
            if (MimeExtensions.isImage(mimeType) || MimeExtensions.isVideo(mimeType)) {
                contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken)
            }
        }

        // Image width, height and orientation are written even if never set, giving 0; videos get
        // orientation only from Android 10.
        if (MimeExtensions.isImage(mimeType)) {
            contentValues.put(MediaStore.Images.ImageColumns.WIDTH, width)
            contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, height)
            contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation)
        } else if (MimeExtensions.isVideo(mimeType)) {
            contentValues.put(MediaStore.Video.VideoColumns.WIDTH, width)
            contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, height)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Video.VideoColumns.ORIENTATION, orientation)
            }
            contentValues.put(MediaStore.Video.VideoColumns.DURATION, duration)
        } else if (MimeExtensions.isAudio(mimeType)) {
            // Audio duration is written under the video column constant's key.
            contentValues.put(MediaStore.Video.VideoColumns.DURATION, duration)
        } else {
            // An unmatched MIME type is only logged, and build still returns values holding the
            // common columns and the path.
            AppLogger.error("ContentValuesHelper build unSupport mimetype: $mimeType")
        }

        // 如果是 Android 10 及以上，使用 RELATIVE_PATH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            // The row stays pending until something clears IS_PENDING; writeToUri does this after
            // writing the bytes, and deletes the row if writing throws.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, true) // 标记为待处理，直到写入完成
        } else {
            // 如果是 Android 10 以下，使用 DATA 字段（物理路径）
            val filepath = FilePaths.resolve(relativePath, displayName)
            // Before Android 10, the file location is given through DATA, using the path that
            // FilePaths.resolve builds from relativePath and displayName.
            contentValues.put(MediaStore.MediaColumns.DATA, filepath)
        }
        return contentValues
    }

    fun setDateAdded(dateAdded: Long): MediaValuesBuilder {
        this.dateAdded = dateAdded
        return this
    }

    fun setDateModified(dateModified: Long): MediaValuesBuilder {
        this.dateModified = dateModified
        return this
    }

    fun setDateTaken(dateTaken: Long): MediaValuesBuilder {
        this.dateTaken = dateTaken
        return this
    }

    fun setDuration(duration: Long): MediaValuesBuilder {
        this.duration = duration
        return this
    }

    fun setSize(size: Long): MediaValuesBuilder {
        this.size = size
        return this
    }

    fun setHeight(height: Int): MediaValuesBuilder {
        this.height = height
        return this
    }

    fun setOrientation(orientation: Int): MediaValuesBuilder {
        this.orientation = orientation
        return this

    }

    fun setWidth(width: Int): MediaValuesBuilder {
        this.width = width
        return this
    }

    /**
     * This has the same effect as setDuration, since both write the one duration field.
     */
    fun setDurationMillis(duration: Long): MediaValuesBuilder {
        this.duration = duration
        return this
    }

    /**
     * Sets image geometry in one call; build writes orientation for images at any SDK level and
     * for videos only from Android 10.
     */
    fun setDimensions(width: Int, height: Int, orientation: Int): MediaValuesBuilder {
        this.width = width
        this.height = height
        this.orientation = orientation
        return this
    }

    fun setVideoSize(width: Int, height: Int, duration: Long): MediaValuesBuilder {
        this.width = width
        this.height = height
        this.duration = duration
        return this
    }


    /**
     * The annotation limits callers to Android 10 and above, and build also skips video
     * orientation below that level.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun setVideoSizeWithOrientation(
        width: Int,
        height: Int,
        duration: Long,
        orientation: Int
    ): MediaValuesBuilder {
        this.width = width
        this.height = height
        this.duration = duration
        this.orientation = orientation
        return this
    }

    companion object {

        /**
         * The constructor is private, so this is the way to get a builder. All optional fields
         * start at 0, and build either fills them in or leaves them out.
         */
        fun create(folderPath: String, filename: String, mimeType: String): MediaValuesBuilder {
            return MediaValuesBuilder(folderPath, filename, mimeType)
        }

    }
}
