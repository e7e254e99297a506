package media

import android.database.Cursor
import android.net.Uri
import com.lorretec.picker.MediaFolder
import com.lorretec.picker.MediaItem
import java.io.File

/**
 * Groups the rows into folders by the folder that holds each file, in the order the folders are
 * first met; items holds every row for the combined folder.
 */
internal class FolderItemCollector : DataHandler<MediaFolder> {
    private val itemCollector = MediaItemCollector()
    private val folders = ArrayList<MediaFolder>()

    val items: ArrayList<MediaItem>?
        get() = itemCollector.items

    override fun getDataResult(): ArrayList<MediaFolder> = folders

    override fun buildItem(
        cursor: Cursor, projections: ArrayList<String>, uri: Uri, displayName: String?, type: String?,
        size: Long, takenAt: Long, addedAt: Long, data: String?, relativePath: String?
    ): MediaFolder {
        val item = itemCollector.buildItem(cursor, projections, uri, displayName, type, size, takenAt, addedAt, data, relativePath)
        // The data path names the folder; where only the relative path is known, it does.
        val folderPath = if (!data.isNullOrEmpty()) File(data).parent.orEmpty() else relativePath.orEmpty().trimEnd('/')
        val folder = folders.firstOrNull { it.path == folderPath }
            ?: MediaFolder(File(folderPath).name, folderPath).also { folders.add(it) }
        folder.items.add(item)
        return folder
    }
}
