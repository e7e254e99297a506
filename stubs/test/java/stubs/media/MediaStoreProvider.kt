/*
 * Stand-in for the device's media store (the "media" content provider) that Robolectric lacks:
 * rows live in an SQLite table, files in a folder, and size, duration and picture size are read
 * from the real file with ffprobe, as the device's media scanner would.
 */
package stubs.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    lateinit var root: File
        private set

    override fun onCreate(): Boolean {
        // Shared storage, as on a device: a file's path is the storage root, its folder and its name.
        root = android.os.Environment.getExternalStorageDirectory().apply { mkdirs() }
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT, _display_name TEXT, " +
                "mime_type TEXT, relative_path TEXT, bucket_display_name TEXT, _data TEXT, _size INTEGER DEFAULT 0, " +
                "duration INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, " +
                "orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, date_added INTEGER, " +
                "date_modified INTEGER, datetaken INTEGER, title TEXT, artist TEXT, album TEXT, xmp BLOB)"
        )
        return true
    }

    /** The collection a uri names: audio, video, images or file (every row). */
    private fun collection(uri: Uri): String = uri.pathSegments.getOrNull(1) ?: "file"

    private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val clauses = mutableListOf<String>()
        val values = mutableListOf<String>()
        if (collection(uri) != "file") {
            clauses += "media_type = ?"
            values += collection(uri)
        }
        rowId(uri)?.let {
            clauses += "_id = ?"
            values += it.toString()
        }
        if (!selection.isNullOrBlank()) {
            clauses += "($selection)"
            args?.let { values += it }
        }
        return Pair(clauses.joinToString(" AND ").ifEmpty { "1" }, values.toTypedArray())
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor {
        // Pending rows are returned like any others, whereas Android's media store leaves rows
        // with is_pending = 1 out of queries unless the caller asks for them.
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.query("files", projection?.map { it }?.toTypedArray(), clause, args, null, null, sortOrder)
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(MediaStore.MediaColumns.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        val type = collection(uri).let { if (it == "file") typeOf(row.getAsString(MediaStore.MediaColumns.MIME_TYPE)) else it }
        // With no relative path, every collection files into Download/, and any folder is
        // accepted. Android's media store picks a default folder per collection, such as Music/
        // for audio, and rejects folders the collection does not allow.
        val relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)?.trimEnd('/')?.plus("/") ?: "Download/"
        val name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "file"
        val stem = name.substringBeforeLast('.')
        var file = File(File(root, relativePath), name)
        // Like a device's store, a name already taken becomes "name (1).ext", "name (2).ext", ...
        var copy = 0
        while (file.exists()) file = File(file.parentFile, "$stem (${++copy})" + name.removePrefix(stem))
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        file.parentFile!!.mkdirs()
        file.createNewFile()
        val now = System.currentTimeMillis() / 1000
        row.put("media_type", type)
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        row.put("bucket_display_name", relativePath.trimEnd('/').substringAfterLast('/'))
        row.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) row.put(MediaStore.MediaColumns.DATE_ADDED, now)
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now)
        row.keySet().filter { it !in COLUMNS }.forEach { row.remove(it) }
        val id = db.insert("files", null, row)
        scan(id, file)
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        val row = ContentValues(values ?: ContentValues())
        row.keySet().filter { it !in COLUMNS }.forEach { row.remove(it) }
        // Only the row changes: a new display name or relative path leaves the file where it was,
        // whereas Android's media store moves the file to match.
        val count = if (row.size() == 0) 0 else db.update("files", row, clause, args)
        rows(clause, args).forEach { (id, path) -> scan(id, File(path)) }
        return count
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        rows(clause, args).forEach { (_, path) -> File(path).delete() }
        return db.delete("files", clause, args)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = rows(where(uri, null, null).first, where(uri, null, null).second).firstOrNull()?.second
            ?: throw java.io.FileNotFoundException(uri.toString())
        val file = File(path)
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        if (mode.contains('w')) file.setLastModified(System.currentTimeMillis())
        return pfd
    }

    private fun rows(clause: String, args: Array<String>): List<Pair<Long, String>> =
        db.query("files", arrayOf("_id", "_data"), clause, args, null, null, null).use { c ->
            generateSequence { if (c.moveToNext()) Pair(c.getLong(0), c.getString(1)) else null }.toList()
        }

    /** Fills size, duration and picture size from the file, as the media scanner does. */
    private fun scan(id: Long, file: File) {
        val facts = MediaProbe.probe(file)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.SIZE, file.length())
            put(MediaStore.MediaColumns.DURATION, facts.durationMs)
            put(MediaStore.MediaColumns.WIDTH, facts.width)
            put(MediaStore.MediaColumns.HEIGHT, facts.height)
            put(MediaStore.MediaColumns.ORIENTATION, facts.rotation)
            facts.title?.let { put("title", it) }
            facts.artist?.let { put("artist", it) }
            facts.album?.let { put("album", it) }
        }
        db.update("files", values, "_id = ?", arrayOf(id.toString()))
    }

    private fun typeOf(mimeType: String?): String = when {
        mimeType == null -> "file"
        mimeType.startsWith("audio/") -> "audio"
        mimeType.startsWith("video/") -> "video"
        mimeType.startsWith("image/") -> "images"
        else -> "file"
    }

    companion object {
        private val COLUMNS = setOf("_id", "media_type", "_display_name", "mime_type", "relative_path",
            "bucket_display_name", "_data", "_size", "duration", "width", "height", "orientation", "is_pending",
            "date_added", "date_modified", "datetaken", "title", "artist", "album", "xmp")

        /** Registers the provider for the "media" authority, as the start of a test. */
        fun register(): MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }
}
