/*
 * Runs one MediaStore query built from the settings gathered by the nested Builder, and feeds each
 * matching row to a DataHandler whose collected list becomes the result. Each Builder query method
 * creates a fresh MediaLoader, which copies the builder's fields at construction, and calls query
 * with a collector: MediaItemCollector, UriCollector, FolderItemCollector or a handler supplied by
 * the caller. query builds the projection from fixed columns, columns chosen by the target URI,
 * and caller columns. It then drops rows by MIME type and by folder before handing the rest to the
 * handler. Later Builder changes affect only loaders created afterwards.
 */
package media

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import app.core.AppLogger
import app.core.FileUtils
import com.lorretec.AndroidUtils
import com.lorretec.picker.MediaFolder
import com.lorretec.picker.MediaItem
import java.io.File

/**
 * 加载媒体内容的类。
 */
class MediaLoader private constructor(builder: Builder) {

    /**
     * Read once from the builder. The arrays are the same references the builder holds, not
     * copies.
     */
    private val resolver: ContentResolver = builder.getResolver()
    /**
     * Mutable because query replaces a null URI with the images collection before using it.
     */
    private var uri: Uri? = builder.getUri()
    private val order: String = builder.getOrder()
    private val selection: String? = builder.getSelection()
    private val selectionArgs: Array<String>? = builder.getSelectionArgs()
    private val path: String? = builder.getPath()
    private val includedMimeTypes: Array<String>? = builder.getMimeTypes()
    private val extraColumns: Array<String>? = builder.getExtraColumns()
    private val excludedMimeTypes: Array<String>? = builder.getExcludedMimeTypes()

    /**
     * Returns the handler's dataResult after all rows are processed. It returns a new empty list
     * instead when the query throws, yields no cursor or yields zero rows. In those early cases
     * the handler's own list is not returned.
     */
    private fun <T> query(dataHandler: DataHandler<T>): java.util.ArrayList<T> {

        val isSdkGreaterThanAndroid11 = AndroidUtils.isSdkGreaterThanAndroid11()
        val isSdkGreaterThanAndroid10 = AndroidUtils.isSdkGreaterThanAndroid10()
        // Base projection: id, name, size, MIME type and both dates are always requested, plus one
        // path column chosen below.
        val columns = ArrayList<String>().apply {
            add(MediaStore.Files.FileColumns._ID)
            add(MediaStore.Files.FileColumns.DISPLAY_NAME)
            add(MediaStore.Files.FileColumns.SIZE)
            add(MediaStore.Files.FileColumns.MIME_TYPE)
            add(MediaStore.Files.FileColumns.DATE_ADDED)
            add(MediaStore.Files.FileColumns.DATE_MODIFIED)
            if (isSdkGreaterThanAndroid11) {
                // When the first flag is true and the second is false, RELATIVE_PATH is requested
                // instead of DATA. Every other combination requests DATA. The row loop repeats
                // this same branching to read the column back, so the two places must change
                // together.
                if (isSdkGreaterThanAndroid10) {
                    add(MediaStore.MediaColumns.DATA)
                } else {
                    add(MediaStore.MediaColumns.RELATIVE_PATH)
                }
            } else {
                add(MediaStore.MediaColumns.DATA)
            }
        }
        // A builder that never chose a collection queries images.
        if (uri == null) {
            uri = FileUtils.imagesUri
        }

        val extraColumns = ArrayList<String>()
        // URIs are compared by their string form. A custom URI whose text equals a known
        // collection gets that collection's extra columns; any other URI gets none here.
        if (FileUtils.imagesUri.toString() == uri.toString()) {
            extraColumns.add(MediaStore.Images.ImageColumns.WIDTH)
            extraColumns.add(MediaStore.Images.ImageColumns.HEIGHT)
            // xmp is requested only from API level 30 on, which matches the R check in
            // MediaItemCollector.
            if (AndroidUtils.getSdkInt() >= 30) {
                extraColumns.add("xmp")
            }
        } else if (FileUtils.videosUri.toString() == uri.toString()) {
            extraColumns.add(MediaStore.Video.VideoColumns.WIDTH)
            extraColumns.add(MediaStore.Video.VideoColumns.HEIGHT)
            if (isSdkGreaterThanAndroid11) {
                extraColumns.add(MediaStore.Video.VideoColumns.DURATION)
            }
        } else if (FileUtils.audioUri.toString() == uri.toString()) {
            if (isSdkGreaterThanAndroid11) {
                extraColumns.add(MediaStore.Audio.AudioColumns.DURATION)
            }
        }

        // Refers to the field, not the local list of the same name. Caller columns are appended
        // after the collection-specific ones.
        if (this@MediaLoader.extraColumns != null) {
            extraColumns.addAll(this@MediaLoader.extraColumns.toList())
        }
        // Only names not already present go into the projection. The full local extraColumns list,
        // duplicates included, is what buildItem later receives.
        addAllUnique(columns, extraColumns)

        var cursor: Cursor? = null
        try {
            // Any exception from the provider is logged and swallowed. A failed query and a null
            // cursor both lead to the empty result below.
            cursor = resolver.query(uri!!, columns.toTypedArray(), selection, selectionArgs, order)
        } catch (e: Exception) {
            AppLogger.error("MediaLoader query failed: ${e.localizedMessage}")
        }
        if (cursor == null) return java.util.ArrayList()
        try {
            // This early return still runs finally, so the cursor is closed.
            if (cursor.count == 0) return java.util.ArrayList()
            while (cursor.moveToNext()) {
                val mediaId = getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                val mimeType = getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                // Exclusion is checked first, so a type found in both lists is dropped.
                // containsIgnoreCase returns false for an empty MIME type, so such rows are never
                // excluded here.
                if (containsIgnoreCase(excludedMimeTypes, mimeType)) continue
                // The include list applies only when it is non-empty. Then rows whose type is not
                // in it are skipped, including rows with an empty type. Example: an include list
                // of [image/jpeg] keeps a row of type IMAGE/JPEG and skips image/png.
                if (includedMimeTypes != null && includedMimeTypes.isNotEmpty() && !containsIgnoreCase(includedMimeTypes, mimeType)) continue
                var data = ""
                var relativePath = ""
                // Reads whichever path column the projection requested. The other variable stays
                // empty, and isInFolder tests only the non-empty one.
                if (isSdkGreaterThanAndroid11) {
                    if (isSdkGreaterThanAndroid10) {
                        data = getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    } else {
                        relativePath = getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH))
                    }
                } else {
                    data = getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                }
                // Rows outside the requested folder are skipped without reaching the handler.
                if (isInFolder(data, relativePath, path)) {
                    // The item URI is the collection URI with the row id appended as a last path
                    // segment. For example, id 42 gives the collection URI followed by /42.
                    dataHandler.buildItem(
                        cursor,
                        extraColumns,
                        ContentUris.withAppendedId(
                            uri!!, mediaId.toLong()
                        ),
                        getStringOrEmpty(cursor, cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                        mimeType,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)),
                        data,
                        relativePath
                    )
                }
            }
        } finally {
            // Runs on every exit from the loop, including exceptions from getColumnIndexOrThrow or
            // from converting the id to Long.
            cursor.close()
        }
        return dataHandler.dataResult
    }

    /**
     * Checks if an item is located in a specified folder.
     *
     * @param data The data path of the item.
     * @param relativePath The relative path of the item.
     * @param path The path of the folder to check against.
     * @return True if the item is in the specified folder, false otherwise.
     */
    private fun isInFolder(data: String?, relativePath: String?, path: String?): Boolean {
        // A null or empty path turns off folder filtering, so every row passes.
        if (TextUtils.isEmpty(path)) {
            return true
        }
        if (data != null && data.isNotEmpty()) {
            // Absolute DATA paths are matched against the external storage root, then the
            // separator, then path. For example, root /storage/emulated/0 and path DCIM give the
            // prefix /storage/emulated/0/DCIM. This is a string prefix comparison, not a match by
            // path segment.
            if (data.startsWith(Environment.getExternalStorageDirectory().absolutePath + File.separator + path)) {
                return true
            }
        }
        // RELATIVE_PATH is compared directly with path, with no root prefix. path is non-empty
        // here because the first check returned otherwise.
        if (relativePath != null && !relativePath!!.isEmpty()) {
            if (relativePath!!.startsWith(path!!)) {
                return true
            }
        }
        return false
    }

    /**
     * Adds all unique columns from the additional columns list to the columns list.
     *
     * @param columns The list of columns.
     * @param extra The list of additional columns.
     */
    private fun addAllUnique(columns: ArrayList<String>, extra: ArrayList<String>) {
        // Keeps the order of extra. It skips names already present, including repeats within extra
        // itself, because each added name becomes part of columns.
        for (name in extra) {
            if (!columns.contains(name)) {
                columns.add(name)
            }
        }
    }

    /**
     * Checks if the given array contains the specified string, ignoring case.
     *
     * @param array The array to check.
     * @param str The string to find.
     * @return True if the array contains the string, false otherwise.
     */
    private fun containsIgnoreCase(array: Array<String>?, str: String?): Boolean {
        // Null or empty inputs always give false. That is why an empty MIME type is neither
        // excluded nor matched by an include list.
        if (str == null || str.isEmpty() || array == null || array.isEmpty()) {
            return false
        }
        for (string in array) {
            if (str.equals(string, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 用于构建和配置 MediaLoader 对象的构建器类。
     */
    class Builder(private val resolver: ContentResolver) {
        /**
         * If this stays null, query falls back to the images collection.
         */
        private var uri: Uri? = null
        /**
         * Sorts newest-modified first unless withOrder or setOrder changes it.
         */
        private var order: String = SORT_DATE_MODIFIED
        private var selection: String? = null
        private var selectionArgs: Array<String>? = null
        private var path: String? = null
        private var mimeTypes: Array<String>? = null
        private var extraColumns: Array<String>? = null
        private var excludedMimeTypes: Array<String>? = null

        /**
         * 配置为加载图像内容。
         *
         * @return 当前构建器实例。
         */
        fun ofImages(): Builder {
            this.uri = FileUtils.imagesUri
            return this
        }

        /**
         * 配置为加载视频内容。
         *
         * @return 当前构建器实例。
         */
        fun ofVideos(): Builder {
            this.uri = FileUtils.videosUri
            return this
        }

        /**
         * 配置为加载音频内容。
         *
         * @return 当前构建器实例。
         */
        fun ofAudio(): Builder {
            this.uri = FileUtils.audioUri
            return this
        }

        /**
         * 配置为加载文件内容。
         *
         * @return 当前构建器实例。
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        fun ofFiles(): Builder {
            this.uri = FileUtils.filesUri
            return this
        }

        /**
         * 设置自定义 URI 进行加载。
         *
         * @param uri 要设置的 URI。
         * @return 当前构建器实例。
         */
        fun withUri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        /**
         * 添加额外的列进行加载。
         *
         * @param columns 额外的列。
         * @return 当前构建器实例。
         */
        fun withExtraColumns(columns: Array<String>?): Builder {
            this.extraColumns = columns
            return this
        }

        /**
         * 设置用于过滤查询结果的 SQL 选择子句。
         *
         * @param selection       SQL 选择子句。
         * @param selectionArgs   可选的参数值数组，这些值将填充到选择字符串中的 '?' 占位符处。
         * @return                当前构建器实例。
         */
        fun withSelection(selection: String?, selectionArgs: Array<String>?): Builder {
            this.selection = selection
            this.selectionArgs = selectionArgs
            return this
        }

        /**
         * 设置排序顺序。
         *
         * @param order 排序顺序。
         * @return 当前构建器实例。
         */
        fun withOrder(order: String): Builder {
            this.order = order
            return this
        }

        /**
         * 设置要加载的媒体类型。
         *
         * @param mimeTypes 要加载的媒体类型。
         * @return 当前构建器实例。
         */
        fun withMimeTypes(mimeTypes: Array<String>?): Builder {
            this.mimeTypes = mimeTypes
            return this
        }

        /**
         * 设置要加载的文件路径。
         *
         * @param path 要设置的路径。
         * @return 当前构建器实例。
         */
        fun withPath(path: String?): Builder {
            this.path = path
            return this
        }

        /**
         * 设置要排除的媒体类型。
         *
         * @param excludedMimeTypes 要排除的媒体类型。
         * @return 当前构建器实例。
         */
        fun withExcludedMimeTypes(excludedMimeTypes: Array<String>?): Builder {
            this.excludedMimeTypes = excludedMimeTypes
            return this
        }

        /**
         * Queries and returns a list of media items based on the configured parameters.
         *
         * @return A list of media items.
         */
        fun queryItems(): java.util.ArrayList<MediaItem> {
            // Each query method builds a new MediaLoader, so one builder can run several queries.
            // Each loader sees the settings as they are at that call.
            val mediaLoader = MediaLoader(this)
            return mediaLoader.query(MediaItemCollector())
        }

        /**
         * 根据配置参数查询并返回 URI 列表。
         *
         * @return URI 列表。
         */
        fun queryUris(): java.util.ArrayList<Uri> {
            val mediaLoader = MediaLoader(this)
            return mediaLoader.query(UriCollector())
        }

        /**
         * 根据配置参数查询并返回通用数据列表。
         *
         * @param dataHandler 数据处理程序。
         * @param <T>    结果类型。
         * @return 数据列表。
         */
        fun <T> queryData(dataHandler: DataHandler<T>): java.util.ArrayList<T> {
            val mediaLoader = MediaLoader(this)
            return mediaLoader.query(dataHandler)
        }

        /**
         * 根据配置参数查询并返回媒体文件夹列表。
         *
         * @param folderAll 所有文件夹的名称。
         * @return 媒体文件夹列表。
         */
        fun queryFolders(folderAll: String?): java.util.ArrayList<MediaFolder> {
            val mediaLoader = MediaLoader(this)
            val collector = FolderItemCollector()
            // This list is the collector's dataResult, or a fresh empty list if the query failed
            // or found no rows.
            val result: ArrayList<MediaFolder> = mediaLoader.query(collector)
            val items = collector.items!!
            // The combined folder is added only when the collector gathered at least one item.
            if (items.isNotEmpty()) {
                val folderItem = MediaFolder()
                // Falls back to "Recently" when folderAll is null or empty. The folder's path is
                // set to an empty string.
                folderItem.name = if (TextUtils.isEmpty(folderAll)) "Recently" else folderAll!!
                folderItem.path = ("")
                folderItem.items = items
                // Inserted at index 0, so it comes before every folder the collector produced.
                result.add(0, folderItem)
            }
            return result
        }

        /**
         * These getters are read by the MediaLoader constructor. Each has matching with- and set-
         * methods that write the same field; the set- versions do not return the builder.
         */
        fun getResolver() = resolver
        fun getUri() = uri
        fun getSelection() = selection
        fun getSelectionArgs() = selectionArgs
        fun getPath() = path
        fun getMimeTypes() = mimeTypes
        fun getOrder() = order
        fun getExtraColumns() = extraColumns
        fun getExcludedMimeTypes() = excludedMimeTypes

        fun setUri(uri: Uri?) {
            this.uri = uri
        }

        fun setSelection(selection: String?) {
            this.selection = selection
        }

        fun setSelectionArgs(selectionArgs: Array<String>?) {
            this.selectionArgs = selectionArgs
        }

        fun setPath(path: String?) {
            this.path = path
        }

        fun setMimeTypes(mimeTypes: Array<String>?) {
            this.mimeTypes = mimeTypes
        }

        fun setOrder(order: String) {
            this.order = order
        }

        fun setExtraColumns(extraColumns: Array<String>?) {
            this.extraColumns = extraColumns
        }

        fun setExcludedMimeTypes(excludedMimeTypes: Array<String>?) {
            this.excludedMimeTypes = excludedMimeTypes
        }
    }

    /**
     * The SORT constants are ORDER BY clauses passed to the resolver as the query's sort order.
     */
    companion object {
        // 定义排序方式常量，用于MediaStore查询日期修改排序
        const val SORT_DATE_MODIFIED = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"

        // 定义排序方式常量，用于MediaStore查询日期添加排序
        const val SORT_DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED + " DESC"

        /**
         * Retrieves the string value from the cursor at the specified index. If the value is null, an empty string is returned.
         *
         * @param cursor The database cursor.
         * @param idx The index of the column in the cursor.
         * @return The string value or an empty string if null.
         */
        private fun getStringOrEmpty(cursor: Cursor, idx: Int): String {
            // Cursor.getString gives null for an SQL NULL value. This maps that case to an empty
            // string.
            return cursor.getString(idx) ?: ""
        }
    }
}
