/*
 * Turns each cursor row that MediaLoader.query passes in into a MediaItem and appends it to an
 * in-memory list, which getDataResult hands back when the query ends. The fixed fields arrive as
 * arguments. Any further columns arrive by name in projections and are read from the cursor, but
 * only duration, width and height are copied onto the item.
 */
package media

import android.database.Cursor
import android.net.Uri
import android.os.Build
import com.lorretec.AndroidUtils
import com.lorretec.picker.MediaItem
import java.nio.charset.StandardCharsets

/**
 * 将媒体项收集到集合中。
 */
internal class MediaItemCollector : DataHandler<MediaItem> {
    /**
     * Grows by one for each buildItem call and is never cleared, so a collector reused for a
     * second query returns the rows of both.
     */
    val items = ArrayList<MediaItem>()

    /**
     * Returns the live list, not a copy. MediaLoader.query returns this same object as its result.
     */
    override fun getDataResult(): ArrayList<MediaItem> = items

    /**
     * 从游标构建媒体项并将其添加到集合中。
     *
     * @param cursor        数据库游标。
     * @param projections   额外列名。
     * @param uri           媒体项Uri。
     * @param displayName   显示名称。
     * @param type          媒体类型。
     * @param size          文件大小（字节）。
     * @param takenAt       添加时间。
     * @param addedAt       修改时间。
     * @param data          文件数据路径。
     * @param relativePath  相对路径。
     * @return 构建好的媒体项。
     */


    override public fun buildItem(
        cursor: Cursor,
        projections: ArrayList<String>,
        uri: Uri,
        displayName: String?,
        type: String?,
        size: Long,
        takenAt: Long,
        addedAt: Long,
        data: String?,
        relativePath: String?
    ): MediaItem {

        var sdkInt: Int = AndroidUtils.getSdkInt()
        // These defaults stay when their column is not in projections. For example, an audio query
        // requests no width column, so width stays 0.
        var width: Int = 0
        var height: Int = 0
        var duration: Long = 0
        var xmp: String = ""
        for (column in projections) {
            when (column) {
                "duration" -> {
                    // Duration is read only on API level 29 or higher. Below that it stays 0 even
                    // when the column was requested.
                    if (sdkInt >= Build.VERSION_CODES.Q) {
                        duration = cursor.getLong(cursor.getColumnIndexOrThrow(column))
                    }
                }

                "width" -> {
                    // getColumnIndexOrThrow throws if the cursor lacks the column. The names here
                    // come from the same list MediaLoader used to build the projection.
                    width = cursor.getInt(cursor.getColumnIndexOrThrow(column))
                }

                "height" -> {
                    height = cursor.getInt(cursor.getColumnIndexOrThrow(column))
                }

                "xmp" -> {
                    if (sdkInt >= Build.VERSION_CODES.R) {
                        // Uses getColumnIndex, not the throwing form, so a cursor without this
                        // column gives -1 and the step is skipped.
                        val xmpIndex = cursor.getColumnIndex("xmp")
                        if (xmpIndex != -1) {
                            var xmpData = cursor.getBlob(xmpIndex)
                            if (xmpData != null && xmpData.isNotEmpty()) {
                                xmp = String(xmpData, StandardCharsets.UTF_8)
                            }
                        }
                    }
                }
            }
        }
        val provider = MediaItem(uri)
        // Null text values are stored as empty strings, so these fields of the item are never
        // null.
        provider.displayName = (displayName ?: "")
        provider.size = (size)
        provider.mimeType = (type ?: "")
        // MediaLoader.query passes the DATE_ADDED value as takenAt and the DATE_MODIFIED value as
        // addedAt, so each ends up in the field of the matching name.
        provider.dateAdded = (takenAt)
        provider.dateModified = (addedAt)
        provider.data = (data ?: "")
        provider.path = (relativePath ?: "")
        provider.width = (width)
        provider.height = (height)
        provider.duration = (duration)

        // The item is appended before it is returned, so the returned object is also the last
        // entry of items.
        items.add(provider)
        return provider
    }
}
