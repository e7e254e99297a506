package share

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ShareUtils {
    /** Offers the file to other apps through the system's share sheet. */
    fun share(activity: Activity, uri: Uri, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
