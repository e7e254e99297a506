package mediastore

import android.content.ContentResolver
import android.net.Uri
import app.util.MediaFileUtils
import com.lorretec.media.MediaStoreInfo

/** The media-store details of a uri as a MediaStoreInfo. */
object MediaStoreQuery {
    /** Null when the uri can't be read. */
    fun queryInfo(resolver: ContentResolver, uri: Uri): MediaStoreInfo? {
        val info = MediaFileUtils.getMediaUriInfo(resolver, uri) ?: return null
        return MediaStoreInfo(
            id = info.mediaId,
            displayName = info.displayName.orEmpty(),
            mimeType = info.mimeType.orEmpty(),
            data = info.data.orEmpty(),
            relativePath = info.relativePath.orEmpty(),
            size = info.size,
            dateAdded = info.dateAdded,
            dateModified = info.dateModified,
            dateTaken = info.dateTaken,
            width = info.width,
            height = info.height,
            rotate = info.rotation,
            duration = info.duration,
        )
    }
}
