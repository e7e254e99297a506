package media

import android.database.Cursor
import android.net.Uri

/** Collects the uri of each row. */
internal class UriCollector : DataHandler<Uri> {
    private val uris = ArrayList<Uri>()

    override fun getDataResult(): ArrayList<Uri> = uris

    override fun buildItem(
        cursor: Cursor, projections: ArrayList<String>, uri: Uri, displayName: String?, type: String?,
        size: Long, takenAt: Long, addedAt: Long, data: String?, relativePath: String?
    ): Uri {
        uris.add(uri)
        return uri
    }
}
